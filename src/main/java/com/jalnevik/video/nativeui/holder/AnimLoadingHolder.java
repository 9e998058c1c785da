/*
 * Loading holder that inflates activity_anim_loading_holder into the host layout and loops a
 * Lottie animation. Starting it plays the animation, shows the holder and notifies listeners, and
 * stopping it reverses all three.
 */
package com.jalnevik.video.nativeui.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.jalnevik.video.mobilink.R;

public class AnimLoadingHolder extends ExceptionBaseHolder {

    public static final ExceptionHolder.HolderType HOLDER_TYPE = ExceptionHolder.HolderType.EXCEPTION_HOLDER_LOADING;

    private LottieAnimationView mLottieAnim;

    public AnimLoadingHolder(Context context, ViewGroup layoutView) {
        super(context, layoutView, R.layout.activity_anim_loading_holder);
    }

    @Override
    public void initView() {
        // This runs from the base constructor, before this class's field initializers. mLottieAnim
        // keeps its value because it has no initializer.
        super.initView();

        mLottieAnim = getRootView().findViewById(R.id.holder_anim_loading);

        mLottieAnim.setAnimation(R.raw.loading);
        mLottieAnim.setRepeatCount(LottieDrawable.INFINITE);

    }

    public void showLoading() {
        mLottieAnim.playAnimation();
        showView();
        dispatchShowedListener(HOLDER_TYPE);
    }

    public void hideLoading() {
        // Pausing only while animating avoids pausing an idle animation. hideView then clears
        // isShowed, so the dismiss dispatch can fire.
        if (mLottieAnim.isAnimating()) {
            mLottieAnim.pauseAnimation();
        }
        hideView();
        dispatchDismissListener(HOLDER_TYPE);
    }

}
