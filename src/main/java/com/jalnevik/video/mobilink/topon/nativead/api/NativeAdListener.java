package com.jalnevik.video.mobilink.topon.nativead.api;

import com.facebook.react.bridge.WritableMap;

/**
 * Hears the clicks on a shown native ad, with {viewId} of the ad's view.
 */
public interface NativeAdListener {
    void onAdClick(WritableMap data);
}
