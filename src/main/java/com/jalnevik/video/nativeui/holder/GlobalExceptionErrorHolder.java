package com.jalnevik.video.nativeui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnevik.video.mobilink.R;

/**
 * Global error overlay: an image, a text and a stroke button that asks for a retry.
 */
public class GlobalExceptionErrorHolder extends ExceptionBaseHolder {

    public static final ExceptionHolder.HolderType HOLDER_TYPE = ExceptionHolder.HolderType.EXCEPTION_HOLDER_GLOBAL_ERROR;

    // Set in initView, which runs inside the base constructor: these keep no field initializer.
    private ImageView mHolderImage;
    private TextView mContentText;
    private Button mStrokeButton;

    public GlobalExceptionErrorHolder(Context context, ViewGroup rootView) {
        super(context, rootView, R.layout.layout_global_exception_error_holder);
    }

    @Override
    protected void initView() {
        // Subclasses share this layout, so each holder root gets an id of its own.
        getRootView().setId(View.generateViewId());
        super.initView();

        mHolderImage = getRootView().findViewById(R.id.holder_image);
        mContentText = getRootView().findViewById(R.id.holder_content_text);
        mStrokeButton = getRootView().findViewById(R.id.holder_stroke_button);
        mStrokeButton.setOnClickListener(view -> dispatchClickListener(view, HOLDER_TYPE, ExceptionClickType.REQUEST_RETRY_CLICK));
    }

    public void setHolderImage(Drawable drawable) {
        mHolderImage.setImageDrawable(drawable);
    }

    public void setContentText(String content) {
        mContentText.setText(content);
    }

    public void setStrokeButtonVisibility(int visibility) {
        mStrokeButton.setVisibility(visibility);
    }

    public void showGlobalError() {
        showView();
        dispatchShowedListener(HOLDER_TYPE);
    }

    public void hideGlobalError() {
        hideView();
        dispatchDismissListener(HOLDER_TYPE);
    }
}
