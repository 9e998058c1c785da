/*
 * Adapts a TopOn splash placement to SplashAdAdapterBase. initialize builds the ATSplashAd with
 * the container's size as local extras, then either shows an already cached ad and schedules a
 * fresh load, or starts a load. The inner listener forwards SDK events to the shared mListener. A
 * load that completes while the host is in the background only sets needShowSplashAd and does not
 * show or notify. On dismiss, the zoom-out eye ad goes into SplashEyeAdHolder and the dismissal is
 * recorded in CatalystStorage before the host is told.
 */
package com.jalnevik.video.mobilink.splash.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.jalnevik.video.mobilink.CatalystStorage;
import com.jalnevik.video.mobilink.R;
import com.jalnevik.video.mobilink.topon.zoomout.SplashEyeAdHolder;

import java.util.HashMap;
import java.util.Map;

public class TopOnISplashAdAdapterImpl extends SplashAdAdapterBase {
    private static final String TAG = "TopOnISplashAdAdapterImpl";

    private ATSplashAd splashAd;

    public TopOnISplashAdAdapterImpl(@NonNull Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void initialize() {

        // The width and height are handed to the SDK under key_width and key_height so the splash
        // is sized to the container it is shown in.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // 5000 is the load timeout in milliseconds. The listener is created once here and serves
        // every later load of this ad.
        splashAd = new ATSplashAd(context, context.getString(R.string.topon_splash_placementId),
                new AdEventListener(), 5000, "");

        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", layoutParams.width);
        localMap.put("key_height", layoutParams.height);
        splashAd.setLocalExtra(localMap);

        isInitialized = true;

        // A ready ad left from an earlier load is shown at once. The context must be an Activity,
        // or the cast throws ClassCastException.
        if (splashAd.isAdReady()) {
            splashAd.show((Activity) context, container);

            // Preload the next splash ad after showing the cached one
            mHandler.removeCallbacksAndMessages(null);
            // removeCallbacksAndMessages(null) clears every pending post on the shared handler, so
            // repeated shows leave a single reload queued 10 ms later.
            mHandler.postDelayed(() -> splashAd.loadAd(), 10);
        } else {
            splashAd.loadAd();
        }

    }

    @Override
    public void onDestroy() {
        if (splashAd != null) {
            // onDestory is the SDK's own spelling. The field is nulled so this adapter does not
            // reuse the released ad.
            splashAd.onDestory();
            splashAd = null;
        }
        if (mListener != null) {
            mListener = null;
        }
    }

    private final class AdEventListener implements ATSplashExListener {

        @Override
        public void onAdLoaded(boolean isTimeout) {
            // In the background the ad is neither shown nor reported; needShowSplashAd leaves the
            // show for later.
            if (!inForeground) {
                needShowSplashAd = true;
                return;
            }
            if (mListener != null) {
                // Passes the readiness reported at this moment; the show below runs either way.
                mListener.onAdLoaded(splashAd.isAdReady());
            }
            splashAd.show((Activity) context, container);
        }

        @Override
        public void onNoAdError(AdError adError) {
            if (mListener != null) {
                mListener.onAdFail();
            }
        }

        @Override
        public void onAdShow(ATAdInfo entity) {
            if (mListener != null) {
                mListener.onAdShow();
            }
        }

        @Override
        public void onAdClick(ATAdInfo entity) {
        }

        @Override
        public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
            // The eye ad is kept in a static holder so code outside this adapter can use it after
            // the splash closes.
            SplashEyeAdHolder.splashEyeAd = splashAdExtraInfo.getAtSplashEyeAd();

            // The dismissal is persisted under mSplashAdPlatform before mListener.onAdDismiss
            // runs.
            CatalystStorage.getInstance(context).putSplashAdDismiss(mSplashAdPlatform, null);
            if (mListener != null) {
                mListener.onAdDismiss();
            }
        }

        @Override
        public void onAdLoadTimeout() {
            // A timeout reports the same onAdFail as a no-fill error, so the host sees both cases
            // alike.
            if (mListener != null) {
                mListener.onAdFail();
            }
        }

        @Override
        public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo atNetworkConfirmInfo) {
        }
    }
}
