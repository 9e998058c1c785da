// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * A rewarded video of one placement. Loads and shows finish on the next turn of the main looper;
 * an empty placement id gets no fill. A show plays the whole video at once: play start, reward,
 * play end, close.
 */
public class ATRewardVideoAd {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATRewardVideoExListener listener;
    private ATAdSourceStatusListener sourceStatusListener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        sourceStatusListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ready);
    }

    public void load() {
        handler.post(() -> {
            ATAdInfo adInfo = adInfo();
            if (placementId == null || placementId.isEmpty()) {
                AdError noFill = new AdError(AdError.NO_FILL, "no fill for an empty placement id");
                if (sourceStatusListener != null) {
                    sourceStatusListener.onAdSourceLoadFail(adInfo, noFill);
                }
                listener.onRewardedVideoAdFailed(noFill);
                return;
            }
            if (sourceStatusListener != null) {
                sourceStatusListener.onAdSourceAttempt(adInfo);
                sourceStatusListener.onAdSourceLoadFilled(adInfo);
            }
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show(Activity activity) {
        final boolean shown = ready;
        ready = false;
        handler.post(() -> {
            ATAdInfo adInfo = adInfo();
            if (!shown) {
                listener.onRewardedVideoAdPlayFailed(new AdError("4004", "no ad is ready to show"), adInfo);
                return;
            }
            listener.onRewardedVideoAdPlayStart(adInfo);
            listener.onReward(adInfo);
            listener.onRewardedVideoAdPlayEnd(adInfo);
            listener.onRewardedVideoAdClosed(adInfo);
        });
    }

    private ATAdInfo adInfo() {
        return new ATAdInfo(placementId, 0, "RewardedVideo");
    }
}
