// Stand-in for the AnyThink/TopOn ad SDK (served by no registry here): only what the app calls.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

/**
 * SDK entry point. The stand-in keeps what it was given and logs it; it reaches no ad server.
 */
public class ATSDK {
    private static final String TAG = "ATSDK";

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void setLocalStrategyAssetPath(Context context, String path) {
        Log.i(TAG, "setLocalStrategyAssetPath " + path);
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "setChannel " + channel);
    }
}
