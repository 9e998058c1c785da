// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    List<View> creativeClickViews = new ArrayList<>();

    public void setCreativeClickViewList(List<View> creativeClickViews) {
        this.creativeClickViews = creativeClickViews;
    }
}
