// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container a native ad is drawn into.
 */
public class ATNativeView extends FrameLayout {
    public ATNativeView(Context context) {
        super(context);
    }
}
