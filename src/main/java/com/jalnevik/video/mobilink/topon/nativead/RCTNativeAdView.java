/*
 * ATNativeAdView that React Native hosts. On construction it registers itself as a React lifecycle
 * listener and as NativeAdActivity's ad listener. Ad clicks are forwarded to JS as EVENT_AD_CLICK
 * events aimed at this view's React id.
 */
package com.jalnevik.video.mobilink.topon.nativead;

import com.anythink.nativead.api.ATNativeAdView;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jalnevik.video.mobilink.topon.nativead.api.NativeAdEvent;
import com.jalnevik.video.mobilink.topon.nativead.api.NativeAdListener;

public class RCTNativeAdView extends ATNativeAdView implements LifecycleEventListener, NativeAdListener {

    private final String TAG = RCTNativeAdView.class.getSimpleName();
    public String entrance;

    public RCTNativeAdView(ThemedReactContext context) {
        super(context);
        context.addLifecycleEventListener(this);
        // Registration happens once per instance, and NativeAdViewManager.onDropViewInstance
        // undoes it with removeListener.
        NativeAdActivity.setListener(this);
    }


    /**
     * Events are routed by this view's React id under the names that NativeAdViewManager exports
     * as direct events.
     */
    private void dispatchEvent(String name, WritableMap data) {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), name, data);
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public void onAdClick(WritableMap entrance) {
        dispatchEvent(NativeAdEvent.EVENT_AD_CLICK.toString(), entrance);
    }

    /**
     * NativeAdViewManager stores the entrance prop through NativeAdActivity, not through this
     * setter.
     */
    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }
}
