/*
 * Base for overlay holders laid over a host ViewGroup. The constructor inflates the holder layout,
 * and initView inserts it at index 0 of the host so it fills the host, tags it with a HolderTag
 * and hides it. showView leaves the holder as the only visible child, while hideView hides it and
 * makes untagged siblings visible again. Both set isShowed, which gates the showed and dismiss
 * dispatches, so subclasses call showView or hideView before dispatching. Each listener can be set
 * once.
 */
package com.jalnevik.video.nativeui.holder;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExceptionBaseHolder {

    private static final String CLASS_NAME = ExceptionBaseHolder.class.getSimpleName();

    protected final Context mContext;
    private final ViewGroup holderRootView;
    protected ViewGroup layoutView;
    protected final Integer mHolderLayoutId;
    private boolean isShowed = false;

    private ExceptionHolderListener mListener;

    private ExceptionHolderClickListener mClickListener;

    /**
     * initView is called from this constructor, so subclass overrides run before their own field
     * initializers. layoutView is assigned first because initView reads it.
     */
    protected ExceptionBaseHolder(Context context, ViewGroup rootView, Integer holderLayoutId) {
        layoutView = rootView;
        mContext = context;

        mHolderLayoutId = holderLayoutId;
        // 实例化 holder
        holderRootView = (ViewGroup) LayoutInflater.from(context).inflate(holderLayoutId, null, false);

        initView();
    }

    protected void initView() {

        // With a null host the holder is inflated but never attached, tagged or hidden. showView
        // and hideView would then throw NullPointerException on layoutView.
        if (layoutView == null) {
            return;
        }

        // 将 holder layout 设置为屏幕宽高
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // 居中显示
        params.gravity = Gravity.CENTER;

        // 将 root holder view 添加进 display view
        layoutView.addView(holderRootView, 0, params);

        // 设置 tag
        setViewTag();

        // 隐藏 root holder view
        hideRootLayout();
    }

    /**
     * Detaches the root from whatever parent currently holds it, and does nothing if it is not
     * attached.
     */
    protected void removeView() {
        ViewGroup currRootView = getRootLayout();
        ViewGroup parent = (ViewGroup) currRootView.getParent();
        if (parent != null) {
            parent.removeView(currRootView);
        }
    }

    protected void hideView() {
        int childCount = layoutView.getChildCount();
        // Locking on the class object serializes show and hide across all holder instances. The
        // child count is read before the lock is taken.
        synchronized (ExceptionBaseHolder.class) {
            for (int i = 0; i < childCount; i++) {
                View child = layoutView.getChildAt(i);
                // The holder is matched by view id. If its root has no id (NO_ID), every other
                // child without an id matches as well.
                if (child.getId() == getRootView().getId()) {
                    child.setVisibility(View.GONE);
                    isShowed = false;
                } else {
                    // Other holders carry a HolderTag and keep their visibility, so hiding one
                    // holder does not reveal another. Untagged content views are made visible
                    // again.
                    if (!(child.getTag() instanceof HolderTag)) {
                        child.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    protected void showView() {
        int childCount = layoutView.getChildCount();

        synchronized (ExceptionBaseHolder.class) {
            for (int i = 0; i < childCount; i++) {
                View child = layoutView.getChildAt(i);
                if (child.getId() == getRootView().getId()) {
                    child.setVisibility(View.VISIBLE);
                    isShowed = true;
                } else {
                    // Every other child is hidden, content and other holders alike.
                    child.setVisibility(View.GONE);
                }
            }
        }

    }


    public void hideRootLayout() {
        if (holderRootView.getVisibility() == View.VISIBLE) {
            holderRootView.setVisibility(View.GONE);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public ViewGroup getRootLayout() {
        return holderRootView;
    }

    protected ViewGroup getRootView() {
        return holderRootView;
    }

    /**
     * Throws ClassCastException when the holder was built with a non-Activity context.
     */
    public Activity getActivity() {
        return (Activity) mContext;
    }

    /**
     * Only the first listener is kept, and later calls are ignored.
     */
    public void setHolderListener(ExceptionHolderListener exceptionHolderListener) {
        if (mListener == null) {
            mListener = exceptionHolderListener;
        }
    }

    // 分发 item 所展示的事件
    protected void dispatchShowedListener(ExceptionHolder.HolderType holderType) {
        // If showView never found the root among the host's children, isShowed stays false and
        // nothing is sent.
        if (mListener != null && isShowed) {
            mListener.onHolderShowed(holderType);
        }
    }

    // 分发 item 消失时的事件
    protected void dispatchDismissListener(ExceptionHolder.HolderType holderType) {
        // Sent only once hideView has cleared isShowed.
        if (mListener != null && !isShowed) {
            mListener.onHolderDismiss(holderType);
        }
    }

    /**
     * Same rule as the state listener: the first non-null assignment sticks.
     */
    public void setHolderClickListener(ExceptionHolderClickListener exceptionHolderClickListener) {
        if (mClickListener == null) {
            mClickListener = exceptionHolderClickListener;
        }
    }

    protected void dispatchClickListener(final View view, ExceptionHolder.HolderType holderType, ExceptionClickType exceptionClickType) {
        if (mClickListener != null) {
            mClickListener.onClick(view, holderType, exceptionClickType);
        }
    }


    protected boolean getIsShowed() {
        return isShowed;
    }


    /**
     * hideView checks only the tag's type. The value combines the holder class name with a freshly
     * generated view id.
     */
    private static class HolderTag {
        private String value;

        public HolderTag(Class<?> cls) {
            setTagValue(cls.getName());
        }

        private void setTagValue(String name) {
            this.value = name + "-" + View.generateViewId();
        }
    }

    private void setViewTag() {
        holderRootView.setTag(new HolderTag(this.getClass()));
    }
}
