/*
 * Exposes TopOn ad controls to React Native JavaScript under the module name AnythinkModule.
 * Native and rewarded ad calls are forwarded to static methods on NativeAdActivity and
 * RewardVideoAdActivity, and readiness checks answer through Promises. The only per-module state
 * is the NativeAdActivity returned by initATNativeAd, which reloadATNativeAd needs, so
 * initATNativeAd has to run first. showSplashAd opens SplashForegroundActivity over the current
 * activity with no transition. sendEvent is the static route for native code to push named events
 * to JavaScript listeners.
 */
package com.jalnevik.video.mobilink.topon;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATSDK;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalnevik.video.mobilink.splash.SplashForegroundActivity;
import com.jalnevik.video.mobilink.topon.nativead.NativeAdActivity;

import java.util.HashMap;
import java.util.Map;

public class AnythinkReactContextJavaModule extends ReactContextBaseJavaModule {
    private static final String TAG = "AnythinkReactContextJavaModule";

    private NativeAdActivity mNativeAdActivity = null;
    protected ReactApplicationContext mApplicationContext;

    public AnythinkReactContextJavaModule(ReactApplicationContext appContext) {
        super(appContext);
        mApplicationContext = appContext;
    }

    /**
     * Emits through RCTDeviceEventEmitter. params may be null for events that carry no payload.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void ATNativeAdReady(String placementId, Promise promise) {
        boolean isReady = NativeAdActivity.isAdReady(placementId);
        promise.resolve(isReady);
    }

    /**
     * Returns null when there is no application context or no activity is in front.
     */
    public Activity getActivity() {
        if (mApplicationContext == null) return null;
        return mApplicationContext.getCurrentActivity();
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Exported once to JavaScript as a constant. The value is the literal text, not Android's
        // Toast duration.
        constants.put("DURATION_SHORT_KEY", "Toast.LENGTH_SHORT");
        return constants;
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this name, so changing it breaks the JS side.
        return "AnythinkModule";
    }

    @ReactMethod
    public void initATNativeAd(String placementId, String setting, Integer offsetX, Integer offsetY) {
        // Replaces any earlier instance, so reloadATNativeAd acts on the most recently initialized
        // placement.
        mNativeAdActivity = NativeAdActivity.initATNativeAd(placementId, setting, offsetX, offsetY);
    }

    @ReactMethod
    public void initRewardAd(String placementId, String setting) {
        RewardVideoAdActivity.initRewardAd(placementId, setting);
    }

    @ReactMethod
    public void isAdReady(String placementId, Promise promise) {
        promise.resolve(RewardVideoAdActivity.isAdReady(placementId));
    }

    @ReactMethod
    public void loadATNativeAd(String placementId) {
        NativeAdActivity.loadAd(placementId);
    }

    @ReactMethod
    public void loadAd(String placementId) {
        // Same as loadATNativeAd; both JavaScript names end in NativeAdActivity.loadAd.
        NativeAdActivity.loadAd(placementId);
    }

    @ReactMethod
    public void loadRewardedVideo(String placementId) {
        RewardVideoAdActivity.loadAd(placementId);
    }

    @ReactMethod
    public void reloadATNativeAd(String placementId, String setting, Integer offsetX, Integer offsetY) {
        // Does nothing if initATNativeAd has not yet been called on this module instance.
        if (mNativeAdActivity != null) {
            mNativeAdActivity.reloadATNativeAd(placementId, setting, offsetX, offsetY);
        }
    }

    @ReactMethod
    public void setNetworkChannel(String channel) {
        // This is a static ATSDK setting and is not tied to one placement.
        ATSDK.setChannel(channel);
    }

    @ReactMethod
    public void showAd(String placementId, String lockId) {
        // lockId is passed through unchanged to the rewarded ad code.
        RewardVideoAdActivity.showAd(placementId, lockId);
    }

    @ReactMethod
    public void showSplashAd() {

        // With no activity in front the call is dropped, and JavaScript gets no error.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        activity.startActivity(new Intent(activity, SplashForegroundActivity.class));
        // Zero enter and exit animations make the splash screen appear without a visible
        // transition.
        activity.overridePendingTransition(0, 0);

    }


    @ReactMethod
    public void removeListeners(Integer count) {
        // Intentionally empty; called by the JavaScript event emitter
    }

    @ReactMethod
    public void addListener(String eventName) {
        // Intentionally empty; called by the JavaScript event emitter
    }

}
