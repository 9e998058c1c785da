package com.jalnevik.video.mobilink.topon.debugger;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
     * The ad units' log lines, oldest first.
     */
    public static class UnitLogs {
        private static final List<String> LOGS = new ArrayList<>();

        public static synchronized void insert(String line) {
            LOGS.add(line);
            Log.i(TAG, line);
        }

        public static synchronized List<String> getLogs() {
            return Collections.unmodifiableList(new ArrayList<>(LOGS));
        }
    }
}
