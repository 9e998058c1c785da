package com.jalnevik.video.mobilink.Initiators.api;

import android.content.Context;

/**
 * A part of the app that is started when the app starts (init) and released with it (destroy).
 */
public abstract class BaseInitiators {
    protected final Context context;

    public BaseInitiators(Context context) {
        this.context = context;
    }

    public abstract void init();

    public abstract void destroy();
}
