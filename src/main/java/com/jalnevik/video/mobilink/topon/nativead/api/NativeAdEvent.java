package com.jalnevik.video.mobilink.topon.nativead.api;

import androidx.annotation.NonNull;

/**
 * The events the NativeAdView component sends to JS; toString() is the event's JS name.
 */
public enum NativeAdEvent {
    EVENT_AD_CLICK("onAdClick");

    private final String eventName;

    NativeAdEvent(String eventName) {
        this.eventName = eventName;
    }

    @NonNull
    @Override
    public String toString() {
        return eventName;
    }
}
