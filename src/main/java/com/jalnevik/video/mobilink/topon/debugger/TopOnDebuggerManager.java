package com.jalnevik.video.mobilink.topon.debugger;

import android.util.Log;

/**
 * Debug aids for the TopOn ad units: a log of what each unit did, and network names by firm id.
 */
public class TopOnDebuggerManager {
    private static final String TAG = "TopOnDebuggerManager";
    public static final int NETWORK_FIRM_BIGO = 59;

    public static String getNetworkName(int networkFirmId) {
        if (networkFirmId == NETWORK_FIRM_BIGO) {
            return "Bigo";
        }
        return String.valueOf(networkFirmId);
    }

    /**
     * The ad units' log lines, written to the log under TAG.
     */
    public static class UnitLogs {
        public static void insert(String line) {
            Log.i(TAG, line);
        }
    }
}
