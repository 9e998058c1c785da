/*
 * Exercises the rewarded-ad calls of the bridge module: init registers a placement under an event
 * name, and load and show report under that name. isAdReady answers through a promise. The load's
 * first event is sent at once, while fill, play and close events arrive only after the main looper
 * is idled.
 */
package com.jalnevik.video.mobilink;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.jalnevik.video.example.JsSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    private JsSide js;

    @Before
    public void startApp() {
        js = JsSide.start();
    }

    /**
     * Same synchronous promise read as elsewhere: resolve stores args[0], and a rejection stores
     * the array, so the Boolean cast fails.
     */
    private boolean isAdReady(String placementId) {
        List<Object> answer = new ArrayList<>();
        js.module.isAdReady(placementId, new PromiseImpl(args -> answer.add(args[0]), args -> answer.add(args)));
        return (Boolean) answer.get(0);
    }

    @Test
    public void loadThenShowSendsItsEventsUnderTheInitEventNameWithTheEntrance() {
        js.module.initRewardAd("reward_show", "RewardEvent");
        js.module.loadRewardedVideo("reward_show");
        // onRewardedAdLoad is sent during the load call itself, before any idling.
        assertEquals(List.of("onRewardedAdLoad"), js.deviceEventNames("RewardEvent"));
        ShadowLooper.idleMainLooper();
        assertTrue(isAdReady("reward_show"));

        js.module.showAd("reward_show", "task_center");
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("onRewardedAdLoad", "onAdSourceLoadFilled", "onRewardedVideoAdLoaded", "onRewardedVideoAdPlayStart",
                "onReward", "onRewardedVideoAdPlayEnd", "onRewardedVideoAdClosed"), js.deviceEventNames("RewardEvent"));
        List<ReadableMap> events = js.deviceEvents("RewardEvent");
        // The entrance given to showAd appears in the data of play start (index 3) and onReward
        // (index 4). The close event (index 6) carries the placement id at its top level.
        assertEquals("task_center", events.get(3).getMap("data").getString("entrance"));
        assertEquals("task_center", events.get(4).getMap("data").getString("entrance"));
        assertEquals("reward_show", events.get(6).getString("placementId"));
        // The shown ad is used up and no reload follows, so the placement is no longer ready.
        assertEquals(false, isAdReady("reward_show"));
        // The show is also logged under the TopOnDebuggerManager tag; the message is compared
        // literally.
        assertTrue(ShadowLog.getLogsForTag("TopOnDebuggerManager").stream()
                .anyMatch(item -> item.msg.equals("唤起激励广告, 广告位id=reward_show")));
    }

    @Test
    public void anEmptyPlacementFailsToLoadAndIsNotReady() {
        js.module.initRewardAd("", "RewardEvent");
        js.module.loadRewardedVideo("");
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("onRewardedAdLoad", "onRewardedVideoAdFailed"), js.deviceEventNames("RewardEvent"));
        assertEquals(false, isAdReady(""));
    }

    @Test
    public void aPlacementNeverInitialisedIsNotReadyAndLoadsAndShowsNothing() {
        // Only reward_known is initialised, so load and show for reward_other send no event and
        // leave it not ready.
        js.module.initRewardAd("reward_known", "RewardEvent");

        js.module.loadRewardedVideo("reward_other");
        js.module.showAd("reward_other", "home");
        ShadowLooper.idleMainLooper();

        assertEquals(false, isAdReady("reward_other"));
        assertEquals(List.of(), js.deviceEventNames("RewardEvent"));
    }
}
