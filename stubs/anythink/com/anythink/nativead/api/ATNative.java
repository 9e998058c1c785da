// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads native ads of one placement. A load finishes on the next turn of the main looper: an
 * empty placement id gets no fill, any other the plain test ad of that placement, unless whoever
 * plays the ad network said otherwise through {@link #fillNextLoad}.
 */
public class ATNative {
    private static final Map<String, NativeAd> NEXT_FILLS = new HashMap<>();

    private final String placementId;
    private final ATNativeNetworkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATAdSourceStatusListener sourceStatusListener;
    private NativeAd cachedAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Stand-in only: the ad that the next load of this placement returns.
     */
    public static void fillNextLoad(String placementId, NativeAd ad) {
        NEXT_FILLS.put(placementId, ad);
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        sourceStatusListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(cachedAd != null);
    }

    public void makeAdRequest() {
        NativeAd next = cachedAd == null ? NEXT_FILLS.remove(placementId) : null;
        handler.post(() -> {
            ATAdInfo adInfo = new ATAdInfo(placementId, 0, "Native");
            if (placementId == null || placementId.isEmpty()) {
                AdError noFill = new AdError(AdError.NO_FILL, "no fill for an empty placement id");
                if (sourceStatusListener != null) {
                    sourceStatusListener.onAdSourceLoadFail(adInfo, noFill);
                }
                listener.onNativeAdLoadFail(noFill);
                return;
            }
            if (cachedAd == null) {
                cachedAd = next != null ? next : new NativeAd(adInfo, new ATNativeMaterial(placementId), false);
                if (sourceStatusListener != null) {
                    sourceStatusListener.onAdSourceAttempt(cachedAd.getAdInfo());
                    sourceStatusListener.onAdSourceLoadFilled(cachedAd.getAdInfo());
                }
            }
            listener.onNativeAdLoaded();
        });
    }

    /**
     * Hands out the loaded ad, which leaves the cache.
     */
    public NativeAd getNativeAd() {
        NativeAd ad = cachedAd;
        cachedAd = null;
        return ad;
    }
}
