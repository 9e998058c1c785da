// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a self-rendered ad that the app hands to the SDK; the click views become clickable.
 */
public class ATNativePrepareInfo {
    List<View> clickViews = new ArrayList<>();
    View titleView;
    View descView;
    View iconView;
    View ctaView;
    View mainImageView;
    View adLogoView;
    View adFromView;
    View domainView;
    View warningView;
    FrameLayout.LayoutParams choiceViewLayoutParams;

    public void setClickViewList(List<View> clickViews) {
        this.clickViews = clickViews;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }

    public void setMainImageView(View mainImageView) {
        this.mainImageView = mainImageView;
    }

    public void setAdLogoView(View adLogoView) {
        this.adLogoView = adLogoView;
    }

    public void setAdFromView(View adFromView) {
        this.adFromView = adFromView;
    }

    public void setDomainView(View domainView) {
        this.domainView = domainView;
    }

    public void setWarningView(View warningView) {
        this.warningView = warningView;
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams choiceViewLayoutParams) {
        this.choiceViewLayoutParams = choiceViewLayoutParams;
    }
}
