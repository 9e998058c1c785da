package com.jalnevik.video.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device facts sent with every API request.
 */
public class DeviceInfoUtils {
    public static final int PLATFORM_ANDROID = 1;

    private final Context context;
    public final String systemName = "Android";
    public final String systemVersion = Build.VERSION.RELEASE;
    public final String brand = Build.BRAND;
    public final String model = Build.MODEL;
    public final Integer plat = PLATFORM_ANDROID;

    public DeviceInfoUtils(Context context) {
        this.context = context;
    }

    /**
     * The ANDROID_ID, or "" where the device has none.
     */
    @SuppressLint("HardwareIds")
    public String getUniqueIdSync() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The platform's HTTP user agent.
     */
    public String getUserAgentSync() {
        return System.getProperty("http.agent", "");
    }
}
