// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.core.api;

import android.view.View;

public interface IATAdvertiserInfoOperate {
    void showAdvertiserInfoDialog(View anchor, boolean showAtBottom);
}
