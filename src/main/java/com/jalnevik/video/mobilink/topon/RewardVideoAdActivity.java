/*
 * Bridges rewarded video ads from the AnyThink SDK to React Native. The static entry points
 * initRewardAd, loadAd, isAdReady and showAd pass their work to one shared instance held in self,
 * which keeps one ATRewardVideoAd per placement id. SDK callbacks become React maps sent through
 * AnythinkReactContextJavaModule.sendEvent under the shared jsEventName. Some carry ad and revenue
 * details from createAdInfo, others only the placement id. initRewardAd has to run first, because
 * it creates self, which the other static methods use; load and show also do nothing for a
 * placement that was never initialised.
 */
package com.jalnevik.video.mobilink.topon;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jalnevik.video.mobilink.MainActivity;
import com.jalnevik.video.mobilink.topon.debugger.TopOnDebuggerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Despite its name this is a plain object, not an Android component; its single instance in self
 * owns every rewarded ad and entrance label.
 */
public class RewardVideoAdActivity {
    private static final String TAG = "RewardVideoAdActivity";
    /**
     * Refreshed from MainActivity.getRContext() on every initRewardAd call and read by both
     * emitEvent overloads when sending to JS.
     */
    public static ReactContext reactContext;
    static String jsEventName;
    /**
     * Placement id to its ad object; an entry is added once per id in initRewardVideoAd and is
     * never removed here.
     */
    private Map<String, ATRewardVideoAd> mRewardVideoAds = new HashMap<>();
    /**
     * Placement id to the entrance string from the latest showAd for that id; it stays after the
     * show, so later callbacks such as onReward still carry it until the next showAd replaces it.
     */
    private Map<String, String> nativeAdEntrance = new HashMap<>();

    public static RewardVideoAdActivity self = null;


    /**
     * Builds the data map for revenue-bearing events; keys are sent exactly as spelled here, so
     * renaming one changes what the JS side receives.
     */
    private ReadableMap createAdInfo(ATAdInfo atAdInfo, String placementId) {
        WritableMap params = Arguments.createMap();
        params.putDouble("revenue", atAdInfo.getPublisherRevenue());
        params.putString("currency", atAdInfo.getCurrency());
        params.putString("county", atAdInfo.getCountry());
        params.putString("networkType", atAdInfo.getAdNetworkType());
        params.putString("uintFormat", atAdInfo.getTopOnAdFormat());
        params.putString("placementId", placementId);
        // The entrance key appears only after showAd has run for this placement; an
        // onAdSourceLoadFilled during the first load, for example, has no entrance.
        if (nativeAdEntrance.containsKey(placementId)) {
            params.putString("entrance", nativeAdEntrance.get(placementId));
        }
        return params;
    }

    /**
     * Flat payload form: for event "onRewardedVideoAdLoaded" and placement "p1" JS gets
     * {eventName: "onRewardedVideoAdLoaded", placementId: "p1"}, unlike the nested form of the
     * ReadableMap overload below.
     */
    private void emitEvent(String event, String placementId) {
        WritableMap params = Arguments.createMap();
        params.putString("eventName", event);
        params.putString("placementId", placementId);
        Log.w(TAG, "eventName:" + event);
        Log.w(TAG, "eventPlacementId:" + placementId);
        AnythinkReactContextJavaModule.sendEvent(reactContext, jsEventName, params);
    }

    /**
     * jsEventName and reactContext are static and overwritten on every call, so all placements emit
     * under the event name from the most recent init.
     */
    static void initRewardAd(String placementId, String eventName) {
        jsEventName = eventName;
        reactContext = MainActivity.getRContext();
        // Created lazily and then reused, so ads set up by earlier init calls for other placements
        // stay in mRewardVideoAds.
        if (self == null) {
            self = new RewardVideoAdActivity();
        }
        self.initRewardVideoAd(placementId);
    }

    /**
     * Init Rewarded Video
     *
     * @param placementId  广告位ID
     */
    private void initRewardVideoAd(String placementId) {

        // A second init for the same placement does nothing, so each ad gets its listener, and the
        // placementId it captures, only once.
        if (!mRewardVideoAds.containsKey(placementId)) {
            ATRewardVideoAd rewardedVideoAd = new ATRewardVideoAd(MainActivity.context, placementId);
            rewardedVideoAd.setAdListener(new ATRewardVideoExListener() {
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    Log.i(TAG, "onRewardedVideoAdPlayStart:\n" + entity.toString());
                    // Uses the nested overload, so JS receives {eventName, data: {revenue,
                    // currency, ..., placementId}} instead of a top-level placementId.
                    emitEvent("onRewardedVideoAdPlayStart", createAdInfo(entity, placementId));
                    TopOnDebuggerManager.UnitLogs.insert("开始唤起激励广告，广告平台="+TopOnDebuggerManager.getNetworkName(entity.getNetworkFirmId())+", 广告位id="+placementId);
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    Log.i(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
                    emitEvent("onRewardedVideoAdPlayEnd", placementId);
                }

                @Override
                public void onRewardedVideoAdPlayFailed(com.anythink.core.api.AdError errorInfo, ATAdInfo entity) {
                    Log.i(TAG, "onRewardedVideoAdPlayFailed:\n" + entity.toString());
                    emitEvent("onRewardedVideoAdPlayFailed", placementId);
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    Log.i(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());

                    emitEvent("onRewardedVideoAdClosed", placementId);
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.i(TAG, "onRewardedVideoAdLoaded");
                    emitEvent("onRewardedVideoAdLoaded", placementId);
                }

                @Override
                public void onRewardedVideoAdFailed(AdError errorInfo) {
                    Log.i(TAG, "onRewardedVideoAdFailed error:" + errorInfo.getFullErrorInfo());
                    emitEvent("onRewardedVideoAdFailed", placementId);
                    TopOnDebuggerManager.UnitLogs.insert("激励广告加载失败回调, errInfo="+errorInfo.getFullErrorInfo()+", 广告位id="+placementId);
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    Log.i(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
                    emitEvent("onRewardedVideoAdPlayClicked", createAdInfo(entity, placementId));
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    Log.i(TAG, "onReward:\n" + entity.toString());
                    emitEvent("onReward", createAdInfo(entity, placementId));
                }

                @Override
                public void onRewardFailed(ATAdInfo entity) {
                }

                // The "again" callbacks below only write to the log and send nothing to JS.
                @Override
                public void onAgainReward(ATAdInfo entity) {
                    Log.i(TAG, "onAgainReward:\n" + entity.toString());
                }

                @Override
                public void onAgainRewardFailed(ATAdInfo entity) {
                }

                @Override
                public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {
                    Log.i(TAG, "onRewardedVideoAdAgainPlayStart:\n" + entity.toString());
                }

                @Override
                public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {
                    Log.i(TAG, "onRewardedVideoAdAgainPlayEnd:\n" + entity.toString());
                }

                @Override
                public void onRewardedVideoAdAgainPlayFailed(com.anythink.core.api.AdError errorInfo, ATAdInfo entity) {
                    Log.i(TAG, "onRewardedVideoAdAgainPlayFailed error: " + errorInfo.getFullErrorInfo());
                }

                @Override
                public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {
                    Log.i(TAG, "onRewardedVideoAdAgainPlayClicked: " + entity.toString());
                }

                // Only the placement id is forwarded; isSuccess appears in the log alone.
                @Override
                public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
                    Log.i(TAG, "onDeeplinkCallback:" + entity.toString() + "--status:" + isSuccess);
                    emitEvent("onDeeplinkCallback", placementId);
                }

                // networkConfirmInfo and context are not passed on; JS is told only that the
                // callback fired for this placement.
                @Override
                public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkConfirmInfo) {
                    Log.i(TAG, "onDownloadConfirm: " + entity.toString());
                    emitEvent("onDownloadConfirm", placementId);
                }
            });

            // Inner-class listener bound to this placement; being non-static it can call the
            // owner's emitEvent and createAdInfo.
            rewardedVideoAd.setAdSourceStatusListener(new ATAdSourceStatusListenerImpl(placementId));

            mRewardVideoAds.put(placementId, rewardedVideoAd);
        }

    }

    /**
     * Routes through self, so it depends on initRewardAd having created the instance.
     */
    static boolean isAdReady(String placementId) {
        Log.w(TAG, "isAdReady: 1,placementId:" + placementId);
        return self.isRewardAdReady(placementId);
    }

    /**
     * check video ad availability status
     */
    private boolean isRewardAdReady(String placementId) {
        // A placement never passed to initRewardAd has no entry, so the result is false, not an
        // SDK query.
        ATRewardVideoAd mRewardVideoAd = mRewardVideoAds.get(placementId);
        Log.w(TAG, "mRewardVideoAd:" + mRewardVideoAd);
        if (mRewardVideoAd == null) {
            return false;
        }
        // Status is asked from the SDK on every call; nothing is cached here.
        ATAdStatusInfo atAdStatusInfo = mRewardVideoAd.checkAdStatus();
        Log.w(TAG, " mRewardVideoAd isAdReady: " + placementId);
        Log.w(TAG, "isAdReady: " + atAdStatusInfo.isReady());
        TopOnDebuggerManager.UnitLogs.insert("激励广告准备状态="+atAdStatusInfo.isReady()+", 广告位id="+placementId);
        return atAdStatusInfo.isReady();
    }

    /**
     *
     * @param placementId
     *  激励视频ID
     */
    static void loadAd(String placementId) {
        self.loadRewardAd(placementId);
    }

    /**
     * Returns quietly for an uninitialised placement: no event is sent and nothing is loaded.
     */
    private void loadRewardAd(String placementId) {
        ATRewardVideoAd mRewardVideoAd = mRewardVideoAds.get(placementId);
        if (mRewardVideoAd == null ) {
            return;
        }
        TopOnDebuggerManager.UnitLogs.insert("调用加载激励广告，开始加载激励广告, 广告位id="+placementId);

        // Fixed extras attached to every load: a constant user_id and an empty user_custom_data.
        Map<String, Object> localMap = new HashMap<String, Object>();
        localMap.put("user_id", "read_app");
        localMap.put("user_custom_data", "");
        // onRewardedAdLoad is sent before setLocalExtra and load are called, so JS receives it
        // ahead of any loaded or failed event that load() triggers.
        emitEvent("onRewardedAdLoad", placementId);
        mRewardVideoAd.setLocalExtra(localMap);
        mRewardVideoAd.load();
    }


    /**
     * The entrance is recorded before showing, so callbacks raised during this show that go
     * through createAdInfo include it.
     */
    static void showAd(String placementId, String entrance) {
        self.nativeAdEntrance.put(placementId, entrance);
        self.showRewardAd(placementId);
    }
    /**
     * 展示激励广告
     */
    private void showRewardAd(String placementId) {
        // As with loading, an uninitialised placement makes this a silent no-op with no event.
        ATRewardVideoAd mRewardVideoAd = mRewardVideoAds.get(placementId);
        if (mRewardVideoAd == null ) {
            return;
        }
        TopOnDebuggerManager.UnitLogs.insert("唤起激励广告, 广告位id="+placementId);
        // The ad is shown on MainActivity.context rather than on any context held by this class.
        mRewardVideoAd.show(MainActivity.context);
    }

    /**
     * Nested payload form: the ad details sit under "data", and the placement id is found inside
     * them, not at the top level.
     */
    private void emitEvent(String eventName, ReadableMap params) {
        WritableMap event = Arguments.createMap();
        event.putString("eventName",  eventName);
        event.putMap("data", params);
        AnythinkReactContextJavaModule.sendEvent(reactContext, jsEventName, event);
    }

    /**
     * Reports each ad source's bidding and loading steps for one placement, mostly to the debugger
     * log.
     */
    public class ATAdSourceStatusListenerImpl implements ATAdSourceStatusListener {
        /**
         * Instance field shadowing the outer TAG, so log lines from here carry this class's simple
         * name.
         */
        private final String TAG = getClass().getSimpleName();

        private final String mPlacementId;

        public ATAdSourceStatusListenerImpl(String placementId) {
            mPlacementId = placementId;
        }

        @Override
        public void onAdSourceAttempt(ATAdInfo entity) {
            // Attempts are logged only; no JS event is sent.
            Log.i(TAG, "onAdSourceAttempt: " + entity.toString());

            TopOnDebuggerManager.UnitLogs.insert("激励广告开始加载广告源, 广告平台="+TopOnDebuggerManager.getNetworkName(entity.getNetworkFirmId())+", 当前竞价收益="+entity.getPublisherRevenue()+", 广告位id="+mPlacementId);
        }

        @Override
        public void onAdSourceLoadFilled(ATAdInfo entity) {
            Log.i(TAG, "onAdSourceLoadFilled: " + entity.toString());
            // The only source-status callback that reaches JS; it passes entity.getPlacementId()
            // rather than mPlacementId to createAdInfo, so the entrance lookup uses the id the SDK
            // reports.
            emitEvent("onAdSourceLoadFilled", createAdInfo(entity, entity.getPlacementId()));
            TopOnDebuggerManager.UnitLogs.insert("激励广告竞价成功开始填充, 广告平台="+TopOnDebuggerManager.getNetworkName(entity.getNetworkFirmId())+", 当前竞价收益="+entity.getPublisherRevenue()+", 广告位id="+mPlacementId);

        }

        @Override
        public void onAdSourceLoadFail(ATAdInfo entity, AdError adError) {
            Log.i(TAG, "onAdSourceLoadFail Info: " + entity.toString());
            Log.i(TAG, "onAdSourceLoadFail error: " + adError.getFullErrorInfo());

            // Load failures add the error code and description to the debugger log but are not
            // sent to JS.
            TopOnDebuggerManager.UnitLogs.insert("激励广告竞价失败, 广告平台="+TopOnDebuggerManager.getNetworkName(entity.getNetworkFirmId())+", 当前竞价收益="+entity.getPublisherRevenue()+", 广告位id="+mPlacementId+", errCode="+adError.getCode()+", errMessage="+adError.getDesc());
        }

        @Override
        public void onAdSourceBiddingAttempt(ATAdInfo entity) {

            Log.i(TAG, "onAdSourceBiddingAttempt: " + entity.toString());
            // Unlike the other debugger entries here, this one leaves out the placement id.
            TopOnDebuggerManager.UnitLogs.insert("激励广告开始竞价, 广告平台="+TopOnDebuggerManager.getNetworkName(entity.getNetworkFirmId())+", 当前竞价收益="+entity.getPublisherRevenue());
        }

        @Override
        public void onAdSourceBiddingFilled(ATAdInfo entity) {
            Log.i(TAG, "onAdSourceBiddingFilled: " + entity.toString());
            TopOnDebuggerManager.UnitLogs.insert("激励广告竞价成功, 广告平台="+TopOnDebuggerManager.getNetworkName(entity.getNetworkFirmId())+", 当前竞价收益="+entity.getPublisherRevenue()+", 广告位id="+mPlacementId);
        }

        @Override
        public void onAdSourceBiddingFail(ATAdInfo entity, AdError adError) {

            Log.i(TAG, "onAdSourceBiddingFail Info: " + entity.toString());
            // adError is null-checked only in this callback; the other error-taking callbacks call
            // it directly.
            if (adError != null) {
                Log.i(TAG, "onAdSourceBiddingFail error: " + adError.getFullErrorInfo());
            }
        }
    }
}
