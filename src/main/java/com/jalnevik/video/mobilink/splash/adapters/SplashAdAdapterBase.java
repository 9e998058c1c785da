package com.jalnevik.video.mobilink.splash.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A splash ad platform behind SplashForegroundActivity: it loads the ad and shows it in the
 * container, telling the listener how that went.
 */
public abstract class SplashAdAdapterBase {
    public static final String PLATFORM_TOPON = "topon";

    protected final Context context;
    protected final Handler mHandler;
    protected boolean isInitialized = false;
    protected ViewGroup container;
    protected SplashAdListener mListener;
    /**
     * True while the screen showing the ad is in the foreground.
     */
    protected boolean inForeground = false;
    /**
     * An ad loaded while in the background and waits to be shown.
     */
    protected boolean needShowSplashAd = false;
    protected String mSplashAdPlatform = PLATFORM_TOPON;

    public SplashAdAdapterBase(@NonNull Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
    }

    public interface SplashAdListener {
        void onAdLoaded(boolean isAdReady);

        void onAdFail();

        void onAdShow();

        void onAdDismiss();
    }

    public abstract void initialize();

    public abstract void onDestroy();

    /**
     * The size the ad is laid out at: the whole display.
     */
    protected ViewGroup.LayoutParams getLayoutParams() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setListener(SplashAdListener listener) {
        mListener = listener;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public boolean isNeedShowSplashAd() {
        return needShowSplashAd;
    }

    public void setNeedShowSplashAd(boolean needShowSplashAd) {
        this.needShowSplashAd = needShowSplashAd;
    }
}
