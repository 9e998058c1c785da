package com.jalnevik.video.mobilink.topon.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnevik.video.mobilink.R;

/**
 * The reward part beside a native ad's call to action: the gold that using the ad earns, and
 * whether the ad was used already.
 */
public class NativeAdLayout {
    public static final float DEPRECATED_ALPHA = 0.5f;
    private static final int REWARD_BACKGROUND = 0xFFFFC107;

    private final ViewGroup ctaParent;
    private final String ctaText;
    private final TextView rewardView;

    public NativeAdLayout(Context context, ViewGroup ctaParent, String ctaText) {
        this.ctaParent = ctaParent;
        this.ctaText = ctaText;
        rewardView = new TextView(context);
        rewardView.setTextColor(Color.BLACK);
        rewardView.setBackgroundColor(REWARD_BACKGROUND);
        rewardView.setPadding(12, 4, 12, 4);
        rewardView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, R.id.cta_action_view);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = 8;
        ctaParent.addView(rewardView, params);
    }

    /**
     * Shows "+gold" beside the call to action; anim lets it pop in.
     */
    public void setRewardGoldText(int gold, boolean anim) {
        rewardView.setText("+" + gold);
        rewardView.setContentDescription(ctaText + " +" + gold);
        rewardView.setVisibility(View.VISIBLE);
        if (anim) {
            rewardView.setScaleX(1.5f);
            rewardView.setScaleY(1.5f);
            rewardView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }

    public void setRewardLayoutGoneVisibility() {
        rewardView.setVisibility(View.GONE);
    }

    /**
     * The ad was used: its call to action is dimmed.
     */
    public void markDeprecated() {
        ctaParent.setAlpha(DEPRECATED_ALPHA);
    }

    /**
     * The ad can be used again.
     */
    public void markEnabled() {
        ctaParent.setAlpha(1f);
    }
}
