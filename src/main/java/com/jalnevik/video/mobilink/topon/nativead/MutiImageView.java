/*
 * Horizontal LinearLayout that rebuilds itself from a list of image URLs, adding one
 * ATNativeImageView per URL. Each image is padded by 5 dp (converted through MainActivity.dip2px)
 * and gets weight 1, so all images share the row width equally.
 */
package com.jalnevik.video.mobilink.topon.nativead;

import android.content.Context;
import android.widget.LinearLayout;

import com.anythink.nativead.api.ATNativeImageView;
import com.jalnevik.video.mobilink.MainActivity;

import java.util.List;

public class MutiImageView extends LinearLayout {
    int padding;

    public MutiImageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        padding = MainActivity.dip2px(5);
    }

    public void setImageList(List<String> imgPaths, int ratioWidth, int ratioHeight) {
        // Clearing first lets the list be set again without stacking old views. An empty list adds
        // nothing, so the division by size below is never reached.
        removeAllViews();
        int size = imgPaths.size();
        for (String imgUrl : imgPaths) {
            int windowWidthPx = getResources().getDisplayMetrics().widthPixels;
            ATNativeImageView imageView = new ATNativeImageView(getContext());
            imageView.setImage(imgUrl);
            imageView.setPadding(padding, padding, padding, padding);
            // The default height is the screen width scaled by 600/1024 and split across the
            // images, using integer division: 1080 px wide with 2 images gives 1080*600/2/1024 =
            // 316 px.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, windowWidthPx * 600 / size / 1024);

            // When both ratio parts are positive the height follows that ratio instead: 1080 px
            // wide, ratio 16:9 and one image gives 1080*9/1/16 = 607 px.
            if (ratioWidth > 0 && ratioHeight > 0) {
                layoutParams.height = windowWidthPx * ratioHeight / size / ratioWidth;
            }

            layoutParams.weight = 1;
            addView(imageView, layoutParams);
        }
    }
}
