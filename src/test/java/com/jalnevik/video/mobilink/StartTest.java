/*
 * Checks app start: JsSide.start launches MainActivity, which exposes itself and the React context
 * statically. It also inits the ad SDK with the app id and key from resources and sets up the
 * media cache. Calls to the SDK are checked through its log lines under the ATSDK tag.
 */
package com.jalnevik.video.mobilink;

import com.jalnevik.video.example.JsSide;
import com.jalnevik.video.media.cache.MediaCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The SDK class logs each call under "ATSDK", so the collected messages, in order, show what
     * it was given.
     */
    private static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ATSDK")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void appStartsFromMainActivityWithTheSdkAndTheAppPackage() {
        JsSide js = JsSide.start();

        assertSame(js.activity.get(), MainActivity.context);
        assertSame(js.reactContext, MainActivity.getRContext());
        assertTrue(sdkLog().contains("init appId=" + js.activity.get().getString(R.string.topon_app_id)
                + " appKey=" + js.activity.get().getString(R.string.topon_app_key)));
        assertEquals("AnythinkModule", js.module.getName());
        assertEquals("NativeAdView", js.viewManager.getName());
        assertNotNull(MediaCacheManager.getCacheDataSource());
    }

    @Test
    public void setNetworkChannelReachesTheSdkAndConstantsAreExported() {
        JsSide js = JsSide.start();

        // The channel string is passed through unchanged, and the constants map exports
        // DURATION_SHORT_KEY.
        js.module.setNetworkChannel("AND_BRA_GG_001");

        assertTrue(sdkLog().contains("setChannel AND_BRA_GG_001"));
        assertEquals("Toast.LENGTH_SHORT", js.module.getConstants().get("DURATION_SHORT_KEY"));
    }
}
