/*
 * Starts the TopOn ATSDK with the app id and key read from string resources. Network debug logging
 * is turned off before init, and destroy does nothing.
 */
package com.jalnevik.video.mobilink.Initiators;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.jalnevik.video.mobilink.Initiators.api.BaseInitiators;
import com.jalnevik.video.mobilink.R;

public class TopOnInitiators extends BaseInitiators {

    public TopOnInitiators(Context context) {
        super(context);
    }

    @Override
    public void init() {
        ATSDK.setNetworkLogDebug(false);
        ATSDK.init(
                context, context.getString(R.string.topon_app_id), context.getString(R.string.topon_app_key));
        // Runs after init and points the SDK at the "localStrategy" asset folder for its local
        // strategy files.
        ATSDK.setLocalStrategyAssetPath(context, "localStrategy");
    }

    @Override
    public void destroy() {

    }
}
