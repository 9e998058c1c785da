/*
 * Callback for clicks inside a holder, reporting view, holder type and click kind.
 */
package com.jalnevik.video.nativeui.holder;

import android.view.View;

public interface ExceptionHolderClickListener {
    void onClick(View view, ExceptionHolder.HolderType holderType, ExceptionClickType exceptionClickType);
}
