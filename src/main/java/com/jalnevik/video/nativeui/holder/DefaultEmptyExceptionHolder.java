/*
 * Empty-data holder that reuses GlobalExceptionErrorHolder's layout. It swaps in the frame_empty
 * image and hides the stroke button. Its content text defaults to the no-data string resource and
 * can be replaced by a caller-supplied string.
 */
package com.jalnevik.video.nativeui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevik.video.mobilink.R;

public class DefaultEmptyExceptionHolder extends GlobalExceptionErrorHolder {

    public static final ExceptionHolder.HolderType HOLDER_TYPE = ExceptionHolder.HolderType.EXCEPTION_HOLDER_DEFAULT_EMPTY;

    public DefaultEmptyExceptionHolder(Context context, ViewGroup rootView) {
        super(context, rootView);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void initView() {
        // The parent's initView attaches and hides the root first, so the image and button changes
        // below apply to a view that is already attached.
        super.initView();
        // set default image
        setHolderImage(getContext().getDrawable(R.drawable.frame_empty));

        // hide custom button
        setStrokeButtonVisibility(View.GONE);
    }

    public void showEmptyHolder() {
        showEmptyHolder(getContext().getString(R.string.exception_error_no_data));
    }

    /**
     * The text is set before showView so it is in place when the holder appears. The showed event
     * fires only because showView has already set isShowed.
     */
    public void showEmptyHolder(String content) {
        // set user default content
        setContentText(content);
        showView();
        dispatchShowedListener(HOLDER_TYPE);
    }

    /**
     * hideView clears isShowed first, which dispatchDismissListener requires before it notifies.
     */
    public void hideEmptyHolder() {
        hideView();
        dispatchDismissListener(HOLDER_TYPE);
    }

}
