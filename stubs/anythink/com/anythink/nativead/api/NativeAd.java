// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One filled native ad. Once rendered it reports an impression on the next turn of the main
 * looper, and each view the app registered for clicks reports a click.
 */
public class NativeAd {
    private final ATAdInfo adInfo;
    private final ATNativeMaterial material;
    private final boolean express;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATNativeEventExListener eventListener;
    private ATNativeAdView adView;
    private boolean impressed;

    public NativeAd(ATAdInfo adInfo, ATNativeMaterial material, boolean express) {
        this.adInfo = adInfo;
        this.material = material;
        this.express = express;
    }

    public boolean isNativeExpress() {
        return express;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void setVideoMute(boolean mute) {
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    /**
     * Puts the app's own view of the ad into the container, or for an express ad the network's.
     */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        adView = view;
        if (selfRenderView == null) {
            ATNativeImageView expressView = new ATNativeImageView(view.getContext());
            expressView.setImage(material.getMainImageUrl());
            view.addView(expressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> click());
        } else if (selfRenderView.getParent() != view) {
            if (selfRenderView.getParent() != null) {
                ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
            }
            view.addView(selfRenderView);
        }
        handler.post(this::impress);
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        adView = view;
        List<View> clickable = new ArrayList<>(info.clickViews);
        if (info instanceof ATNativePrepareExInfo) {
            clickable.addAll(((ATNativePrepareExInfo) info).creativeClickViews);
        }
        for (View clickView : clickable) {
            clickView.setOnClickListener(v -> click());
        }
    }

    public void destory() {
        handler.removeCallbacksAndMessages(null);
        eventListener = null;
        adView = null;
    }

    private void impress() {
        if (!impressed && eventListener != null && adView != null) {
            impressed = true;
            eventListener.onAdImpressed(adView, adInfo);
        }
    }

    private void click() {
        if (eventListener != null && adView != null) {
            eventListener.onAdClicked(adView, adInfo);
        }
    }
}
