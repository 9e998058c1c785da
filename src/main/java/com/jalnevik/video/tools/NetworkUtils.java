/*
 * Names the transport of the active network. The checks run in a fixed order, so a network with
 * several transports reports the first match: with Wi-Fi and cellular both present the result is
 * "wifi".
 */
package com.jalnevik.video.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetworkUtils {

    /**
     * "wifi", "cellular", "ethernet", "other" for the active network, or "none" without one.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager, or no capabilities for the active network, the result is
        // "none".
        NetworkCapabilities capabilities = connectivityManager == null ? null
                : connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (capabilities == null) {
            return "none";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cellular";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }
}
