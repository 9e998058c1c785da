// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an ad image by its URL. The stand-in fetches nothing: it shows a solid placeholder.
 */
public class ATNativeImageView extends ImageView {
    private static final int PLACEHOLDER_COLOR = 0xFF3D7BD9;

    public ATNativeImageView(Context context) {
        this(context, null);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImage(String url) {
        setImageDrawable(url == null ? null : new ColorDrawable(PLACEHOLDER_COLOR));
    }
}
