// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A splash ad of one placement. A load finishes on the next turn of the main looper: an empty
 * placement id gets no fill, and so does the next load of a placement given to noFillNextLoad.
 * Loaded ads are kept per placement, as the SDK caches them. A shown splash is a plain full-size
 * panel with a "Skip" button; it is dismissed by that button or when its countdown ends.
 */
public class ATSplashAd {
    public static final long COUNTDOWN_MS = 5000;

    private static final Set<String> LOADED = new HashSet<>();
    private static final Set<String> NO_FILL_NEXT = new HashSet<>();

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATSplashExListener listener;
    private ViewGroup shownIn;
    private FrameLayout splashView;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Stand-in only: the next load of this placement gets no fill.
     */
    public static void noFillNextLoad(String placementId) {
        NO_FILL_NEXT.add(placementId);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public boolean isAdReady() {
        return LOADED.contains(placementId);
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty() || NO_FILL_NEXT.remove(placementId)) {
                listener.onNoAdError(new AdError(AdError.NO_FILL, "no fill"));
                return;
            }
            LOADED.add(placementId);
            listener.onAdLoaded(false);
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (shownIn != null || listener == null || !LOADED.remove(placementId)) {
            return;
        }
        splashView = new FrameLayout(activity);
        splashView.setBackgroundColor(0xFF1E3A5F);
        TextView skip = new TextView(activity);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0xFF000000);
        skip.setPadding(24, 12, 24, 12);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        splashView.addView(skip, skipParams);
        skip.setOnClickListener(v -> dismiss());
        shownIn = container;
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow(adInfo());
        handler.postDelayed(this::dismiss, COUNTDOWN_MS);
    }

    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void dismiss() {
        if (shownIn == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        shownIn.removeView(splashView);
        shownIn = null;
        if (listener != null) {
            listener.onAdDismiss(adInfo(), new ATSplashAdExtraInfo(null));
        }
    }

    private ATAdInfo adInfo() {
        return new ATAdInfo(placementId, 0, "Splash");
    }
}
