/*
 * Callbacks ExceptionBaseHolder fires after its holder is shown or dismissed.
 */
package com.jalnevik.video.nativeui.holder;

public interface ExceptionHolderListener {
    void onHolderShowed(ExceptionHolder.HolderType holderType);
    void onHolderDismiss(ExceptionHolder.HolderType holderType);
}
