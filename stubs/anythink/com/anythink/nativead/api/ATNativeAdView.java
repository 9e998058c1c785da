// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.nativead.api;

import android.content.Context;

public class ATNativeAdView extends ATNativeView {
    public ATNativeAdView(Context context) {
        super(context);
    }

    /**
     * Drops whatever ad was drawn into the view.
     */
    public void destory() {
        removeAllViews();
        setOnClickListener(null);
    }
}
