/*
 * Bridges TopOn (AnyThink) native ads to React Native. One lazily created instance keeps one
 * ATNative loader per placement id and requests ads at the stored pixel size. When JS asks to
 * show, it renders the cached ad into an RCTNativeAdView. initATNativeAd must run first: it
 * creates the shared instance, captures the activity and React contexts and issues the first
 * request. Showing uses template rendering or one of three self-rendered layouts, chosen by
 * placement shape and ad network, then requests the next ad. SDK callbacks become JS events, and
 * per-view maps keyed by view id hold each shown ad until close clears them.
 */
package com.jalnevik.video.mobilink.topon.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.IATAdvertiserInfoOperate;
import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jalnevik.video.mobilink.MainActivity;
import com.jalnevik.video.mobilink.R;
import com.jalnevik.video.mobilink.topon.AnythinkReactContextJavaModule;
import com.jalnevik.video.mobilink.topon.debugger.TopOnDebuggerManager;
import com.jalnevik.video.mobilink.topon.nativead.api.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Does not extend Activity; it is a plain object whose state lives in one shared instance, self,
 * which the static entry points reach.
 */
public class NativeAdActivity  {
    private static final String TAG = "NativeAdActivity";

    /**
     * Created on the first initATNativeAd call and never reset here. Every static entry point
     * except initATNativeAd, setListener and removeListener dereferences it, so they throw
     * NullPointerException if called before initialization.
     */
    public static NativeAdActivity self;
    /**
     * One ATNative loader per placement id. Entries are added by initNativeAd and removed only by
     * reloadATNativeAd, which forces a fresh loader on the next init.
     */
    private Map<String, ATNative> mATNatives = new HashMap();
    /**
     * Ad currently rendered in each RCTNativeAdView, keyed by view.getId(). Filled in showNativeAd
     * and emptied by onClose, which also destroys the ad.
     */
    private Map<Integer, NativeAd> nativeAds = new HashMap();
    /**
     * Requested ad size in pixels per placement (with showHeight below), recorded only when the
     * placement's ATNative is first created, so later init calls with other sizes keep the first
     * values. Sent as key_width/key_height with every request and compared in showNativeAd to
     * choose landscape or vertical rendering.
     */
    private Map<String, Integer> showWidths = new HashMap();
    private Map<String, Integer> showHeight = new HashMap();
    /**
     * Overwritten by every initNativeAd call, so events for all placements go out under the most
     * recently supplied name.
     */
    private String jsEventName;
    /**
     * Refreshed from MainActivity.context on each initATNativeAd call; used to create loaders,
     * inflate layouts and build image views.
     */
    private static Activity mainContext;
    /**
     * Set from MainActivity.getRContext() in initNativeAd and handed to sendEvent for every event.
     */
    public static ReactContext reactContext;
    /**
     * NativeAdLayout built around each self-rendered ad's CTA parent, keyed by host view id. Read
     * by getNativeAdLayout and dropped in onClose; template-rendered ads add no entry.
     */
    private Map<Integer,NativeAdLayout> nativeAdLayoutMap = new HashMap();
    /**
     * Optional entrance string per view id, set from outside via setNativeAdEntrance and copied
     * into impression and click payloads by createAdInfo.
     */
    private Map<Integer,String> nativeAdEntrance = new HashMap();
    /**
     * Single process-wide listener for click notifications; setListener replaces any previous one.
     */
    private static NativeAdListener adListener;

    /**
     * Timer created by reloadTime per placement; a later call for the same placement replaces the
     * map entry.
     */
    private ConcurrentHashMap<String, Timer> timers = new ConcurrentHashMap<>();

    /**
     * Logs per-ad-source bidding and loading progress for one placement. Load failures and fills
     * are also written to the debugger unit log with network name, revenue and placement id, while
     * bidding events only go to logcat.
     */
    public static class ATAdSourceStatusListenerImpl implements ATAdSourceStatusListener {
        private final String TAG = getClass().getSimpleName();
        private final String mPlacementId;

        public ATAdSourceStatusListenerImpl(String placementId) {
            this.mPlacementId = placementId;
        }

        @Override
        public void onAdSourceAttempt(ATAdInfo atAdInfo) {
            Log.i(TAG, "onAdSourceAttempt: " + atAdInfo.toString());
        }

        @Override
        public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
            Log.i(TAG, "onAdSourceBiddingAttempt: " + atAdInfo.toString());
            int firmId = atAdInfo.getNetworkFirmId();
            Log.i(TAG, "ATAdInfo formId =>" + firmId);
        }

        @Override
        public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
            Log.i(TAG, "onAdSourceBiddingFail Info: " + atAdInfo.toString());
            if (adError != null) {
                Log.i(TAG, "onAdSourceBiddingFail error: " + adError.getFullErrorInfo());
            }
        }

        @Override
        public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
            Log.i(TAG, "onAdSourceBiddingFilled: " + atAdInfo.toString());


        }

        @Override
        public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
            Log.i(TAG, "onAdSourceLoadFail Info: " + atAdInfo.toString());
            Log.i(TAG, "onAdSourceLoadFail error: " + adError.getFullErrorInfo());

            // Debugger line for a failed source: readable network name from TopOnDebuggerManager,
            // the source's publisher revenue, the placement id, and the error code and
            // description.
            TopOnDebuggerManager.UnitLogs.insert("原生广告竞价失败, 广告平台="
                    + TopOnDebuggerManager.getNetworkName(atAdInfo.getNetworkFirmId()) + ", 当前竞价收益=" + atAdInfo.getPublisherRevenue() + ", 广告位id=" + mPlacementId
                    + ", errCode=" + adError.getCode() + ", errMessage=" + adError.getDesc());

        }

        @Override
        public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
            Log.i(TAG, "onAdSourceLoadFilled: " + atAdInfo.toString());

            TopOnDebuggerManager.UnitLogs.insert("原生广告竞价成功，开始填充, 广告平台="
                    + TopOnDebuggerManager.getNetworkName(atAdInfo.getNetworkFirmId()) + ", 当前竞价收益=" + atAdInfo.getPublisherRevenue() + ", 广告位id=" + mPlacementId);

        }

    }

    /**
     * JS entry point. Width and height are converted with MainActivity.dip2px before storage, so
     * showWidths/showHeight hold pixels. Repeated calls reuse the shared instance and any existing
     * loader for the placement, but every call issues a new load request.
     */
    public static NativeAdActivity initATNativeAd(final String placementId, final String eventName, final int width, final int height)
    {
        // Set before the instance is created so the constructor's log and the new loader see the
        // current activity.
        NativeAdActivity.mainContext = MainActivity.context;

        if (NativeAdActivity.self ==null)
        {
            NativeAdActivity.self = new NativeAdActivity();
        }
        NativeAdActivity.self.initNativeAd(placementId,eventName,MainActivity.dip2px(width),MainActivity.dip2px(height));
        return NativeAdActivity.self;
    }

    /**
     * Returns null when the view id has no self-rendered layout, including template-rendered ads
     * and views already closed.
     */
    public static NativeAdLayout getNativeAdLayout(int viewID)
    {
        if (self.nativeAdLayoutMap.containsKey(viewID))
        {
            return self.nativeAdLayoutMap.get(viewID);
        }
        return null;
    }


    public NativeAdActivity()
    {
        Log.i(TAG,"mainContext="+mainContext);
    }

    /**
     * 设置回调
     *
     * @param listener 回调函数
     */
    public static void setListener(NativeAdListener listener) {
        NativeAdActivity.adListener = listener;
    }

    /**
     * Clears the listener only when the caller passes the currently registered instance, so a late
     * removal from an older owner cannot unset a newer listener.
     */
    public static void removeListener(NativeAdListener listener) {
        if (NativeAdActivity.adListener == listener) NativeAdActivity.adListener = null;
    }

    /**
     * createAdInfo reads this tag when impression or click callbacks fire, so it appears in those
     * payloads only if set before they arrive.
     */
    public static void setNativeAdEntrance(int viewId, String value)
    {
        self.nativeAdEntrance.put(viewId, value);
    }

    /**
     * Creates the loader at most once per placement and then always requests an ad. Calling it
     * again for a known placement therefore acts as a reload that keeps the first stored size.
     */
    private void initNativeAd(final String placementId, final String eventName, final int adViewWidth, final int adViewHeight)
    {
        reactContext = MainActivity.getRContext();
        jsEventName = eventName;

        Log.i(TAG,"initNativeAd =>"+mATNatives+"|placementId="+placementId);
        Log.i(TAG,"initAdViewSize => adViewWidth="+adViewWidth+"|adViewHeight="+adViewHeight);

        //每个广告位只创建一个ATNative
        if(!mATNatives.containsKey(placementId))
        {
            Log.i(TAG,"initNativeAd successfully..."+placementId);

            // Load success and failure only forward the event name and placement id to JS; a
            // failure also writes the full error to logcat and the debugger log.
            ATNative atNative = new ATNative(mainContext, placementId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    emitEvent( "onNativeAdLoaded",placementId);
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    emitEvent( "onNativeAdLoadFail",placementId);
                    Log.i(TAG, "onNativeAdLoadFail, " + adError.getFullErrorInfo());

                    TopOnDebuggerManager.UnitLogs.insert("原生广告加载失败, errorInfo=" + adError.getFullErrorInfo() + ", 广告位id=" + placementId);
                }
            });

            // Per-source logging is attached before the loader is stored and used, so the first
            // request below is already tracked.
            atNative.setAdSourceStatusListener(new ATAdSourceStatusListenerImpl(placementId));
            mATNatives.put(placementId,atNative);
            showWidths.put(placementId,adViewWidth);
            showHeight.put(placementId,adViewHeight);
        }

        // Runs for new and existing placements alike; the size extras set in loadNativeAd come
        // from the maps filled above.
        loadAd(placementId);

    }

    private void setScenarioId(String scenario)
    {
        ATNative.entryAdScenario(scenario, "");
    }

    public static boolean isAdReady(String placementId) {
        return self.isNativeReady(placementId);
    }

    /**
     * Returns false for an unknown placement without loading. For a known placement that is not
     * ready, it requests a load as a side effect, so polling readiness also refills the cache. The
     * result is written to the debugger log either way.
     */
    private boolean isNativeReady(String placementId) {

        boolean ready = false;
        ATNative unit = mATNatives.get(placementId);
        if(unit != null){
            ready = unit.checkAdStatus().isReady();
            if (!ready)
            {
                loadAd(placementId);
            }


        }

        TopOnDebuggerManager.UnitLogs.insert("当前原生广告准备状态=" + ready + ", 广告位id=" + placementId);

        return ready;
    }


    public static void loadAd(String placementId) {
        self.loadNativeAd(placementId);
    }



    /**
     * The placement must be registered by initNativeAd first, since the loader is fetched without
     * a null check. The local extras carry the pixel size and are set before makeAdRequest so that
     * request includes them.
     */
    private void loadNativeAd(String placementId)
    {
        Map<String, Object> localMap = new HashMap();
        localMap.put("key_width", showWidths.get(placementId));
        localMap.put("key_height",showHeight.get(placementId));

        mATNatives.get(placementId).setLocalExtra(localMap);

        mATNatives.get(placementId).makeAdRequest();


    }


    /**
     * text is a placement id, optionally followed by a '|' segment. For example, 'p1|x' yields
     * placement 'p1' with isLoadIfEmpty false, while 'p1' alone yields true. Only the first
     * segment selects the loader.
     */
    public static void show(RCTNativeAdView view,String text)
    {
        boolean isLoadIfEmpty = true;
        String[] tgs = text.split("\\|");
        if (tgs.length>1) {
            Log.i(TAG,"show333: "+tgs[1]);
            isLoadIfEmpty = false;
        }

        self.showNativeAd(view, tgs[0],isLoadIfEmpty);

        Log.i(TAG, "show: " + tgs[0]+"|"+isLoadIfEmpty);

    }

    /**
     * A null view is ignored; otherwise all per-view state is released in onClose.
     */
    public static void close(RCTNativeAdView view)
    {
        if (view == null) return;
        self.onClose(view);
    }

    /**
     * Destroys the host view first, then the ad bound to its id if any. The id is then removed
     * from all three per-view maps, so later getNativeAdLayout calls return null and a reused id
     * starts with no entrance or layout.
     */
    private void onClose(RCTNativeAdView view)
    {
        int viewId = view.getId();
        NativeAd nativeAd = nativeAds.get(viewId);
        Log.i(TAG, "onClose:" + view);
        Log.i(TAG, "onClose2:" + nativeAd);
        Log.i(TAG, "==============onClose id:" + viewId);
        view.destory();
        if (nativeAd != null) {
            nativeAd.destory(); //销毁原生广告
            nativeAds.remove(viewId);
        }

        if (nativeAdLayoutMap.containsKey(viewId))
        {
            nativeAdLayoutMap.remove(viewId);
        }
        if (nativeAdEntrance.containsKey(viewId))
        {
            self.nativeAdEntrance.remove(viewId);
        }
    }

    /**
     * Drops the existing loader so initNativeAd builds a new one with new callbacks and the given
     * sizes. Unlike initATNativeAd, the sizes are stored without dip2px, and the event name
     * replaces the shared jsEventName.
     */
    public void reloadATNativeAd (final String placementId, String eventName,int adViewWidth, int adViewHeight) {
        Log.i(TAG, "reloadATNativeAd -==>" + mATNatives.containsKey(placementId));
        if (mATNatives.containsKey(placementId)) {
            mATNatives.remove(placementId);
        }
        self.initNativeAd(placementId,eventName,adViewWidth,adViewHeight);
    }

    /**
     * Takes whatever ad the placement's loader has cached. On success the ad is bound to the view
     * id, wired to event callbacks and rendered, then a new request refills the cache. With no
     * cached ad the view is destroyed and JS receives ShowFailWithNocache.
     */
    public void showNativeAd(RCTNativeAdView view,String placementId,Boolean isLoadIfEmpty)
    {
        // Called for its side effect: when nothing is ready it has already started a load before
        // the cache is read below.
        self.isNativeReady(placementId);
        // Throws if the placement was never initialised, because the loader is looked up without a
        // null check.
        NativeAd nativeAd = mATNatives.get(placementId).getNativeAd();
        if (nativeAd != null) {
            Log.i(TAG,"===newRows: show22: "+view.getId());
            // Because the entry is stored before rendering, onClose can still destroy the ad if
            // the rendering below throws.
            nativeAds.put(view.getId(), nativeAd);
            setEventListener(nativeAd,placementId);
            printNativeAdMaterial(nativeAd.getAdMaterial());


            try {

                // The render helpers fill this object with the views they bind and the click
                // views, then prepare receives it so the SDK attaches tracking to those views.
                ATNativePrepareExInfo atNativePrepareExInfo = new ATNativePrepareExInfo();
                // Template (express) ads are rendered into the host view with no self-render view,
                // and prepare is not called on this path.
                if (nativeAd.isNativeExpress()) { //模板渲染
                    nativeAd.renderAdContainer(view, null);
                } else {

                    // The network firm id from this info feeds both the debugger log line and the
                    // Bigo check in the vertical branch.
                    ATAdInfo atAdInfo = nativeAd.getAdInfo();

                    TopOnDebuggerManager.UnitLogs.insert("开始显示原生广告, 广告位id=" + placementId
                            + ", 广告平台=" + TopOnDebuggerManager.getNetworkName(atAdInfo.getNetworkFirmId()));

                    //自渲染逻辑
                    View selfRenderView = null;
                    int viewId = view.getId();

                    Log.i(TAG, "===newRows: 自定义展示:" + showWidths.get(placementId) + ":" + showHeight.get(placementId));

                    // Strictly wider than tall counts as landscape. For example, 320x250 px goes
                    // here, while 250x250 or 250x400 takes the vertical branch.
                    if (showWidths.get(placementId)>showHeight.get(placementId)) //横版,显示普通广告
                    {
                        nativeAd.setVideoMute(false); //控制视频的声音
                        selfRenderView = LayoutInflater.from(mainContext).inflate(R.layout.layout_native_self, null);

                        view.addView(selfRenderView);
                        bindSelfLandscapeView(mainContext, nativeAd,  selfRenderView, atNativePrepareExInfo, R.layout.layout_native_self,viewId);
                        nativeAd.renderAdContainer(view, selfRenderView);
                        // prepare comes after binding so it receives the prepare info already
                        // holding the views the helper registered.
                        nativeAd.prepare(view, atNativePrepareExInfo);
                    }
                    else //竖版
                    {
                        IATThirdPartyMaterial material = nativeAd.getAdMaterial();
                        Log.i(TAG,"=====getNetworkFirmId:"+atAdInfo.getNetworkFirmId());
                        // Bigo material with ad type "1" (the type printNativeAdMaterial logs as
                        // video) gets its own layout; every other vertical ad uses the generic
                        // draw layout.
                        if (atAdInfo.getNetworkFirmId()==TopOnDebuggerManager.NETWORK_FIRM_BIGO && Objects.equals(material.getAdType(), "1")) //Bigo视频广告
                        {


                            selfRenderView = LayoutInflater.from(mainContext).inflate(R.layout.native_draw_bigo_ad_item, null);
                            view.addView(selfRenderView);

                            renderSelfBigoView(mainContext, nativeAd,  selfRenderView, atNativePrepareExInfo, R.layout.native_draw_bigo_ad_item,viewId);

                        }
                        else {


                            selfRenderView = LayoutInflater.from(mainContext).inflate(R.layout.native_draw_ad_item, null);

                            view.addView(selfRenderView);
                            renderSelfVerticalView(mainContext, nativeAd,  selfRenderView, atNativePrepareExInfo, R.layout.native_draw_ad_item,viewId);

                        }
                        nativeAd.renderAdContainer(view, selfRenderView);
                        nativeAd.prepare(view, atNativePrepareExInfo);
                    }
                }

                // Reached only when rendering did not throw, and followed by a fresh request so
                // the next show can find a cached ad.
                emitEvent( "onAdNativeLoad",placementId);
                loadAd(placementId);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // No cached ad: request one, tear down the empty host view and tell JS the show
            // failed.
            loadAd(placementId);
            view.destory();
            Log.i(TAG,"===newRows:: "+placementId);
            emitEvent("ShowFailWithNocache",placementId);
        }
    }

    /**
     * Schedules one check on the Timer's own background thread 10 000 ms later. If the placement
     * is still not ready then, it requests another load. The Timer is kept in timers under the
     * placement id.
     */
    private void reloadTime(final String placementId) {

        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!isAdReady(placementId)) {
                    loadAd(placementId);
                }
            }
        };
        timers.put(placementId, timer);
        timer.schedule(task,10000);

    }


    /**
     * Binds a Bigo ad into native_draw_bigo_ad_item: icon, call-to-action and main media only. The
     * CTA is always shown and falls back to the draw_ad_install_btn string when the ad supplies
     * none. It is registered as the CTA and creative click view but not added to the ordinary
     * click list.
     */
    private void  renderSelfBigoView(Context context, NativeAd atNative,  View selfRenderView, ATNativePrepareInfo nativePrepareInfo, Integer layoutId, int viewId) {
        TextView ctaTv;


        FrameLayout iconView;
        FrameLayout mainContainer;

        mainContainer = selfRenderView.findViewById(R.id.native_draw_bigo_main_area);
        iconView = selfRenderView.findViewById(R.id.native_draw_bigo_ad_image);

        ctaTv = selfRenderView.findViewById(R.id.cta_action_view);

        IATThirdPartyMaterial material = atNative.getAdMaterial();

        List<View> clickViewList = new ArrayList<>();

        View iconImageView = material.getAdIconView();
        String iconUrl = material.getIconImageUrl();

        iconView.removeAllViews();
        ATNativeImageView badgeIconView = new ATNativeImageView(context);

        // Icon priority: the network's own icon view, then an image loaded from the icon URL. With
        // neither, the slot is made INVISIBLE so it still holds its space.
        if (iconImageView != null) {
            iconView.addView(iconImageView);
            nativePrepareInfo.setIconView(iconImageView);
            clickViewList.add(iconImageView);
            iconView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            iconView.addView(badgeIconView);
            badgeIconView.setImage(iconUrl);
            clickViewList.add(badgeIconView);
            nativePrepareInfo.setIconView(badgeIconView);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
        String ctaText = material.getCallToActionText();
        String defaultCtaText = context.getResources().getString(R.string.draw_ad_install_btn);
        if (TextUtils.isEmpty(ctaText)) {
            ctaText = defaultCtaText;
        }
        ctaTv.setText(ctaText);
        ctaTv.setVisibility(View.VISIBLE);
        nativePrepareInfo.setCtaView(ctaTv);

        // The CTA's parent is wrapped in a NativeAdLayout and stored under the host view id for
        // getNativeAdLayout; here the parent only needs to be a ViewGroup.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context,(ViewGroup)ctaTv.getParent(),ctaText);
        nativeAdLayoutMap.put(viewId,nativeAdLayout);

        // Set ad mediaView
        View mediaView = material.getAdMediaView(mainContainer);
        // The single image and the media view fill the main container in both directions; the
        // multi-image strip uses its own WRAP_CONTENT height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        List<String> urlList = material.getImageUrlList();
        int mainImageHeight = material.getMainImageHeight();
        int mainImageWidth = material.getMainImageWidth();

        mainContainer.removeAllViews();

        // Main area priority: main image URL, then the network's media view, then a multi-image
        // strip when the list holds more than one URL. With none of them the area is GONE, so a
        // list with a single URL and no main image URL also ends up hidden.
        if (!TextUtils.isEmpty(material.getMainImageUrl())) { //自渲染提供了大图
            ATNativeImageView imageView = new ATNativeImageView(context);
            imageView.setImage(material.getMainImageUrl());

            imageView.setLayoutParams(layoutParams);
            mainContainer.addView(imageView, layoutParams);
            nativePrepareInfo.setMainImageView(imageView);
            clickViewList.add(imageView);
            mainContainer.setVisibility(View.VISIBLE);
        } else if (mediaView != null)  {
            // An Android View can have only one parent, and adding one that already has a parent
            // throws IllegalStateException, so the media view is detached first.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
          layoutParams.gravity = Gravity.CENTER;

          mediaView.setLayoutParams(layoutParams);
          mainContainer.addView(mediaView, layoutParams);
            clickViewList.add(mediaView);
            mainContainer.setVisibility(View.VISIBLE);
        } else if (urlList != null && urlList.size() > 1) //多图
        {
            MutiImageView multiImageView = new MutiImageView(context);
            multiImageView.setImageList(urlList, mainImageWidth, mainImageHeight);

            nativePrepareInfo.setMainImageView(multiImageView);
            FrameLayout.LayoutParams imageContainerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainContainer.addView(multiImageView, imageContainerLp);
            clickViewList.add(multiImageView);

        } else {


            mainContainer.removeAllViews();
            mainContainer.setVisibility(View.GONE);
        }
        Log.i(TAG,"=========getMainImageUrl ="+material.getMainImageUrl()+",, mediaView="+mediaView );



        // AdChoices badge is sized 40x10 dp and placed at the bottom-right of the ad view.
        FrameLayout.LayoutParams choiceLayoutParam = new FrameLayout.LayoutParams(MainActivity.dip2px(40), MainActivity.dip2px(10));
        choiceLayoutParam.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        nativePrepareInfo.setChoiceViewLayoutParams(choiceLayoutParam);





        nativePrepareInfo.setClickViewList(clickViewList);
        // True for the calls from showNativeAd, which pass an ATNativePrepareExInfo; only the CTA
        // is registered as the creative click area.
        if (nativePrepareInfo instanceof ATNativePrepareExInfo) {

            List<View> creativeViewList = new ArrayList<>();
            //将广告的关键创意区域View传给SDK
            creativeViewList.add(ctaTv);
            ((ATNativePrepareExInfo) nativePrepareInfo).setCreativeClickViewList(creativeViewList);

        }


    }

    /**
     * Fills layout_native_self for a landscape placement: text fields, icon, CTA, screen-sized
     * main media, AdChoices logo, source label, advertiser-info button, domain and warning. Each
     * text field is shown, registered with the prepare info and made clickable only when the
     * material has a value; otherwise it is hidden with GONE.
     */
    private void bindSelfLandscapeView(Context context, NativeAd atNative, View selfRenderView, ATNativePrepareInfo nativePrepareInfo, Integer layoutId, int viewId)
    {
        TextView titleView;
        TextView adFromView;
        TextView ctaTv;

        TextView descView;
        TextView domain;
        TextView warning;
        ATNativeImageView logoImageView;
        FrameLayout iconView;
        FrameLayout mainContainer;
        FrameLayout logoContainer;
        TextView advertiserIconView;

        iconView = selfRenderView.findViewById(R.id.native_ad_image);
        titleView = selfRenderView.findViewById(R.id.native_ad_title);
        descView = selfRenderView.findViewById(R.id.native_ad_desc);
        adFromView = selfRenderView.findViewById(R.id.native_ad_from);

        mainContainer = selfRenderView.findViewById(R.id.native_ad_content_image_area);
        logoImageView = selfRenderView.findViewById(R.id.native_ad_logo);
        domain = selfRenderView.findViewById(R.id.native_ad_domain);
        warning = selfRenderView.findViewById(R.id.native_ad_warning);
        logoContainer = selfRenderView.findViewById(R.id.native_ad_logo_container);
        advertiserIconView = selfRenderView.findViewById(R.id.native_advertiser_icon);
        ctaTv = selfRenderView.findViewById(R.id.cta_action_view);

        IATThirdPartyMaterial material = atNative.getAdMaterial();

        // With a null argument a plain ATNativePrepareInfo is created, and the creative click list
        // at the end is then skipped.
        if (nativePrepareInfo == null) {
            nativePrepareInfo = new ATNativePrepareInfo();
        }

        List<View> clickViewList = new ArrayList<>();
        if (!TextUtils.isEmpty(material.getTitle())) {
            titleView.setText(material.getTitle());
            titleView.setVisibility(View.VISIBLE);
            nativePrepareInfo.setTitleView(titleView);
            clickViewList.add(titleView);
        } else {
            titleView.setVisibility(View.GONE);
        }
        String desc = material.getDescriptionText();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
            nativePrepareInfo.setDescView(descView);
            clickViewList.add(descView);
        } else {
            descView.setVisibility(View.GONE);
        }
        View iconImageView = material.getAdIconView();
        String iconUrl = material.getIconImageUrl();

        iconView.removeAllViews();
        ATNativeImageView badgeIconView = new ATNativeImageView(context);


        if (iconImageView != null) {
            iconView.addView(iconImageView);
            nativePrepareInfo.setIconView(iconImageView);
            clickViewList.add(iconImageView);
            iconView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            iconView.addView(badgeIconView);
            badgeIconView.setImage(iconUrl);
            clickViewList.add(badgeIconView);
            nativePrepareInfo.setIconView(badgeIconView);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
        // Unlike the Bigo helper, an empty CTA text hides the button instead of using a default
        // string.
        String ctaText = material.getCallToActionText();
        if (!TextUtils.isEmpty(ctaText)) {
            ctaTv.setText(ctaText);
            nativePrepareInfo.setCtaView(ctaTv);
            clickViewList.add(ctaTv);
            ctaTv.setVisibility(View.VISIBLE);
        } else {
            ctaTv.setVisibility(View.GONE);
        }
        // Casts the CTA's parent to RelativeLayout, so layout_native_self must keep the CTA
        // directly inside a RelativeLayout.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context, (RelativeLayout) ctaTv.getParent(),ctaText);
        nativeAdLayoutMap.put(viewId,nativeAdLayout);
        // Set ad mediaView
        View mediaView = material.getAdMediaView(mainContainer);
        int mainImageHeight = material.getMainImageHeight();
        int mainImageWidth = material.getMainImageWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Without a media view, the box height uses a 600:1024 ratio of the screen width minus 10
        // dp. For example, widthPixels 1080 with dip2px(10)=30 gives 1050*600/1024 = 615 px after
        // integer division.
        if (mediaView == null) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels - MainActivity.dip2px(10);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = screenWidth * 600 / 1024;
        } else {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels - MainActivity.dip2px(10);
            // On a landscape screen a further 330 dp and 130 dp are subtracted from the usable
            // width before scaling.
            if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) { // land
                screenWidth = context.getResources().getDisplayMetrics().widthPixels - MainActivity.dip2px(10) - MainActivity.dip2px(330) - MainActivity.dip2px(130);
            }

            Log.i(TAG,"realMainImageWidth="+screenWidth);

            // Unknown, square or portrait image sizes fall back to 600:1024; the <= 0 checks also
            // keep the division below from dividing by zero. For example, a usable width of 1050
            // with a 1280x720 image gives 1050*720/1280 = 590 px.
            if (mainImageWidth <= 0 || mainImageHeight <= 0 || mainImageWidth <= mainImageHeight) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = screenWidth * 600 / 1024;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = screenWidth * mainImageHeight / mainImageWidth;
            }
        }

        List<String> urlList = material.getImageUrlList();

        mainContainer.removeAllViews();

        // Same main-area priority as the other helpers. The computed height applies only to the
        // single image and the media view; the multi-image strip uses WRAP_CONTENT.
        if (!TextUtils.isEmpty(material.getMainImageUrl())) {
            ATNativeImageView imageView = new ATNativeImageView(context);
            imageView.setImage(material.getMainImageUrl());
            imageView.setLayoutParams(layoutParams);
            mainContainer.addView(imageView, layoutParams);
            mainContainer.setVisibility(View.VISIBLE);
            nativePrepareInfo.setMainImageView(imageView);
            clickViewList.add(imageView);

        } else if (mediaView != null) {
            // Add MediaView to your UI.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            Log.i(TAG,"bindSelfLandscapeView render mediaView="+mediaView);
            layoutParams.gravity = Gravity.CENTER;

            mediaView.setLayoutParams(layoutParams);
            mainContainer.addView(mediaView, layoutParams);
            mainContainer.setVisibility(View.VISIBLE);


            clickViewList.add(mediaView);

        } else if (urlList != null && urlList.size() > 1) {
            Log.i(TAG,"bindSelfLandscapeView render mutiImageView, mainImageWidth="+mainImageWidth+",mainImageHeight="+mainImageHeight);
            MutiImageView multiImageView = new MutiImageView(context);
            multiImageView.setImageList(urlList, mainImageWidth, mainImageHeight);
            nativePrepareInfo.setMainImageView(multiImageView);
            FrameLayout.LayoutParams imageContainerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainContainer.addView(multiImageView, imageContainerLp);
            clickViewList.add(multiImageView);

        } else {


            mainContainer.removeAllViews();
            mainContainer.setVisibility(View.GONE);

        }
        // Logo priority: the network's logo view goes in its container. Otherwise the container is
        // hidden and the AdChoices URL is loaded into logoImageView and registered as the ad-logo
        // view. Failing that, a bitmap logo is shown without registration, or the image is cleared
        // and hidden.
        View logoView = material.getAdLogoView();
        if (logoView != null) {
            // choice
            logoContainer.setVisibility(View.VISIBLE);
            logoContainer.removeAllViews();
            logoContainer.addView(logoView);
        } else {
            logoContainer.setVisibility(View.GONE);
            String choiceLogoUrl = material.getAdChoiceIconUrl();
            Bitmap adLogo = material.getAdLogo();

            if (!TextUtils.isEmpty(choiceLogoUrl)) {
                logoImageView.setImage(choiceLogoUrl);
                nativePrepareInfo.setAdLogoView(logoImageView);
                logoImageView.setVisibility(View.VISIBLE);
            } else {
                if (adLogo != null) {
                    logoImageView.setImageBitmap(adLogo);
                    logoImageView.setVisibility(View.VISIBLE);
                } else {
                    logoImageView.setImageBitmap(null);
                    logoImageView.setVisibility(View.GONE);
                }
            }
        }

        String adFrom = material.getAdFrom();
        if (!TextUtils.isEmpty(adFrom)) {
            adFromView.setText(adFrom);
            adFromView.setVisibility(View.VISIBLE);
        } else {
            adFromView.setVisibility(View.GONE);
        }
        // The source label is registered with the prepare info even when it is hidden.
        nativePrepareInfo.setAdFromView(adFromView);

        // When the network offers advertiser info, tapping the icon opens its dialog. It also
        // reports a click to adListener with this host view id, in the same shape as onAdClicked
        // sends.
        final IATAdvertiserInfoOperate advertiserInfoOperate = material.getAdvertiserInfoOperate();
        if (advertiserInfoOperate == null) {
            advertiserIconView.setVisibility(View.GONE);
        } else {
            advertiserIconView.setVisibility(View.VISIBLE);
            advertiserIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advertiserInfoOperate.showAdvertiserInfoDialog(advertiserIconView, true);
                    if (adListener != null) {
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putInt("viewId", viewId);

                        adListener.onAdClick(writableMap);
                    }
                }
            });
        }

        FrameLayout.LayoutParams choiceLayoutParam = new FrameLayout.LayoutParams(MainActivity.dip2px(40), MainActivity.dip2px(10));
        choiceLayoutParam.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        nativePrepareInfo.setChoiceViewLayoutParams(choiceLayoutParam);

        // Domain and warning follow the text-field rule: shown, clickable and registered only when
        // non-empty.
        String domainStr = material.getDomain();
        if (!TextUtils.isEmpty(domainStr)) {
            domain.setVisibility(View.VISIBLE);
            domain.setText(domainStr);
            clickViewList.add(domain);
            nativePrepareInfo.setDomainView(domain);
        } else {
            domain.setVisibility(View.GONE);
        }
        String warningStr = material.getWarning();
        if (!TextUtils.isEmpty(warningStr)) {
            warning.setVisibility(View.VISIBLE);
            warning.setText(warningStr);
            clickViewList.add(warning);
            nativePrepareInfo.setWarningView(warning);
        } else {
            warning.setVisibility(View.GONE);
        }

        // Set after all bindings so it holds every view collected above.
        nativePrepareInfo.setClickViewList(clickViewList);
        if (nativePrepareInfo instanceof ATNativePrepareExInfo) {

            List<View> creativeViewList = new ArrayList<>();
            //将广告的关键创意区域View传给SDK
            creativeViewList.add(ctaTv);
            ((ATNativePrepareExInfo) nativePrepareInfo).setCreativeClickViewList(creativeViewList);

        }

    }

    /**
     * Fills native_draw_ad_item for vertical non-Bigo ads: title, description, icon, CTA and a
     * main area that fills its container. nativePrepareInfo is used without a null check, and the
     * CTA parent must be a RelativeLayout for the cast below.
     */
    private void renderSelfVerticalView(Context context, NativeAd atNative, View selfRenderView, ATNativePrepareInfo nativePrepareInfo, Integer layoutId,int viewId) {


        TextView ctaTv;
        TextView descView;
        TextView titleView;

        FrameLayout iconView;
        FrameLayout mainContainer;

        mainContainer = selfRenderView.findViewById(R.id.native_draw_main_image_area);
        iconView = selfRenderView.findViewById(R.id.draw_native_ad_image);
        descView = selfRenderView.findViewById(R.id.tv_desc);
        titleView = selfRenderView.findViewById(R.id.tv_title);
        ctaTv = selfRenderView.findViewById(R.id.cta_action_view);

        IATThirdPartyMaterial material = atNative.getAdMaterial();

        List<View> clickViewList = new ArrayList<>();
        if (!TextUtils.isEmpty(material.getTitle())) {
            titleView.setText(material.getTitle());
            titleView.setVisibility(View.VISIBLE);
            nativePrepareInfo.setTitleView(titleView);
            clickViewList.add(titleView);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String desc = material.getDescriptionText();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
            nativePrepareInfo.setDescView(descView);
            clickViewList.add(descView);
        } else {
            descView.setVisibility(View.GONE);
        }


        View iconImageView = material.getAdIconView();
        String iconUrl = material.getIconImageUrl();

        iconView.removeAllViews();
        ATNativeImageView badgeIconView = new ATNativeImageView(context);


        if (iconImageView != null) {
            iconView.addView(iconImageView);
            nativePrepareInfo.setIconView(iconImageView);
            clickViewList.add(iconImageView);
            iconView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            iconView.addView(badgeIconView);
            badgeIconView.setImage(iconUrl);
            clickViewList.add(badgeIconView);
            nativePrepareInfo.setIconView(badgeIconView);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }


        String ctaText = material.getCallToActionText();
        if (!TextUtils.isEmpty(ctaText)) {
            ctaTv.setText(ctaText);
            nativePrepareInfo.setCtaView(ctaTv);
            clickViewList.add(ctaTv);
            ctaTv.setVisibility(View.VISIBLE);
        } else {
            ctaTv.setVisibility(View.GONE);
        }

        NativeAdLayout nativeAdLayout = new NativeAdLayout(context, (RelativeLayout) ctaTv.getParent(),ctaText);
        nativeAdLayoutMap.put(viewId,nativeAdLayout);

        // Set ad mediaView
        View mediaView = material.getAdMediaView(mainContainer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int mainImageHeight = material.getMainImageHeight();
        int mainImageWidth = material.getMainImageWidth();
        List<String> urlList = material.getImageUrlList();

        mainContainer.removeAllViews();

        // Same main-area priority as the Bigo helper: main image URL, media view, more than one
        // image URL, otherwise GONE.
        if (!TextUtils.isEmpty(material.getMainImageUrl())) { //自渲染提供了大图
            ATNativeImageView imageView = new ATNativeImageView(context);
            imageView.setImage(material.getMainImageUrl());

            imageView.setLayoutParams(layoutParams);
            mainContainer.addView(imageView, layoutParams);
            mainContainer.setVisibility(View.VISIBLE);
            nativePrepareInfo.setMainImageView(imageView);
            clickViewList.add(imageView);


        } else if (mediaView != null)  {
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            layoutParams.gravity = Gravity.CENTER;

            mediaView.setLayoutParams(layoutParams);
            mainContainer.addView(mediaView, layoutParams);
            mainContainer.setVisibility(View.VISIBLE);
            clickViewList.add(mediaView);
        } else if (urlList != null && urlList.size() > 1) //多图
        {
            MutiImageView multiImageView = new MutiImageView(context);
            multiImageView.setImageList(urlList, mainImageWidth, mainImageHeight);

            nativePrepareInfo.setMainImageView(multiImageView);
            FrameLayout.LayoutParams imageContainerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainContainer.addView(multiImageView, imageContainerLp);
            clickViewList.add(multiImageView);

        } else {


            mainContainer.removeAllViews();
            mainContainer.setVisibility(View.GONE);

        }


        Log.i(TAG,"=========getMainImageUrl ="+material.getMainImageUrl()+",, mediaView="+(mediaView != null ? mediaView.getId() : null) );



        FrameLayout.LayoutParams choiceLayoutParam = new FrameLayout.LayoutParams(MainActivity.dip2px(40), MainActivity.dip2px(10));
        choiceLayoutParam.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        nativePrepareInfo.setChoiceViewLayoutParams(choiceLayoutParam);

        nativePrepareInfo.setClickViewList(clickViewList);
        if (nativePrepareInfo instanceof ATNativePrepareExInfo) {

            List<View> creativeViewList = new ArrayList<>();
            //将广告的关键创意区域View传给SDK
            creativeViewList.add(ctaTv);
            ((ATNativePrepareExInfo) nativePrepareInfo).setCreativeClickViewList(creativeViewList);

        }


    }

    /**
     * Registers SDK callbacks on one ad for its placement. Impression and click send full ad info
     * from createAdInfo. Video start and end, deeplink results and the close button send only the
     * placement id, and progress is only logged.
     */
    private void setEventListener(final NativeAd atNative,final String placementId)
    {
        //native ad event callback
        atNative.setNativeEventListener(new ATNativeEventExListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo trackingInfo) {
                Log.i(TAG, "native ad onAdImpressed:\n" + trackingInfo.toString());
                Log.i(TAG,"native ad view.getId():\n"+view.getId());
                emitEvent("onAdImpressed",createAdInfo(trackingInfo,placementId,view.getId()));
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo trackingInfo) {
                Log.i(TAG, "native ad onAdClicked:\n" + trackingInfo.toString());
                // The native adListener, if set, hears about the click before the JS event, using
                // the id of the ad view the SDK reports.
                if (adListener!=null)
                {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt("viewId", view.getId());

                    adListener.onAdClick(writableMap);
                }

                emitEvent("onAdClicked",createAdInfo(trackingInfo,placementId,view.getId()));
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {
                Log.i(TAG, "native ad onAdVideoStart");
                emitEvent("onAdVideoStart",placementId);
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
                Log.i(TAG, "native ad onAdVideoEnd");
                emitEvent("onAdVideoEnd",placementId);
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                Log.i(TAG, "native ad onAdVideoProgress:" + progress);
            }

            @Override
            public void onDeeplinkCallback(ATNativeAdView view, ATAdInfo adInfo, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
                emitEvent("onDeeplinkCallback",placementId);
            }

        });


        //Callback when the user clicked the close (X) button on the ad.
        atNative.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo trackingInfo) {
                emitEvent("onAdCloseButtonClick",placementId);
            }
        });
    }

    /**
     * Builds the impression and click payload. Key names such as county and uintFormat are exactly
     * what JS receives, so renaming them changes the payload. entrance is added only when
     * setNativeAdEntrance registered one for viewId.
     */
    private ReadableMap createAdInfo(ATAdInfo adInfo,String placementId,int viewId)
    {
        WritableMap writableMap = Arguments.createMap();

        writableMap.putDouble("revenue",adInfo.getPublisherRevenue());
        writableMap.putString("currency",adInfo.getCurrency());
        writableMap.putString("county", adInfo.getCountry());
        writableMap.putString("networkType", adInfo.getAdNetworkType());
        writableMap.putString("uintFormat", adInfo.getTopOnAdFormat());
        writableMap.putString("placementId", placementId);

        if (NativeAdActivity.self.nativeAdEntrance.containsKey(viewId))
        {
            writableMap.putString("entrance", NativeAdActivity.self.nativeAdEntrance.get(viewId));
        }


        return writableMap;
    }

    /**
     * Wraps a map payload as {eventName, data} and sends it to JS under the shared jsEventName.
     */
    private void emitEvent(String eventName,ReadableMap data) {

        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("eventName",eventName);
        writableMap.putMap("data",data);
        Log.i(TAG,"eventName:"+eventName);

        AnythinkReactContextJavaModule.sendEvent(reactContext, jsEventName, writableMap);
    }
    /**
     * Variant whose payload is {eventName, placementId}; used for load results and for events that
     * carry no ad info.
     */
    private void emitEvent(String eventName,String placementId) {

        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("eventName",eventName);
        writableMap.putString("placementId",placementId);
        Log.i(TAG,"eventName:"+eventName);

        AnythinkReactContextJavaModule.sendEvent(reactContext, jsEventName, writableMap);
    }

    /**
     * Dumps the material's fields to logcat for debugging and skips a null material. Ad type "1"
     * also gets a video-duration line before the full dump.
     */
    private static void printNativeAdMaterial(ATNativeMaterial atNativeMaterial)
    {
        if(atNativeMaterial == null) return;


        String adSourceType = atNativeMaterial.getAdType();
        switch(adSourceType){
            case "1":
                Log.i(TAG,"Ad source type: Video, video duration: "+atNativeMaterial.getVideoDuration());
                break;
        }
        String str = "show native material:\n"
                +"getTitle:"+atNativeMaterial.getTitle()+"\n"
                +"getDescriptionText:"+atNativeMaterial.getDescriptionText()+"\n"
                +"getNativeType:"+atNativeMaterial.getNativeType()+"\n"
                +"getAdMediaView:"+atNativeMaterial.getAdMediaView()+"\n"
                +"getAdIconView:"+atNativeMaterial.getAdIconView()+"\n"
                +"getIconImageUrl:"+atNativeMaterial.getIconImageUrl()+"\n"
                +"getMainImageUrl:"+atNativeMaterial.getMainImageUrl()+"\n"
                +"getMainImageWidth:"+atNativeMaterial.getMainImageWidth()+"\n"
                +"getMainImageHeight:"+atNativeMaterial.getMainImageHeight()+"\n"
                +"getVideoWidth:"+atNativeMaterial.getVideoWidth()+"\n"
                +"getVideoHeight:"+atNativeMaterial.getVideoHeight()+"\n"
                +"getAppPrice:"+atNativeMaterial.getAppPrice()+"\n"
                +"getAppCommentNum:"+atNativeMaterial.getAppCommentNum()+"\n"
                +"getCallToActionText:"+atNativeMaterial.getCallToActionText()+"\n"
                +"getStarRating:"+atNativeMaterial.getStarRating()+"\n"
                +"getVideoUrl:"+atNativeMaterial.getVideoUrl()+"\n"
                +"getAdChoiceIconUrl:"+atNativeMaterial.getAdChoiceIconUrl()+"\n"
                +"getAdFrom:"+atNativeMaterial.getAdFrom()+"\n"
                +"getImageUrlList:"+atNativeMaterial.getImageUrlList()+"\n"
                +"getNetworkInfoMap:"+atNativeMaterial.getNetworkInfoMap()+"\n"
                +"getAdAppInfo:"+atNativeMaterial.getAdAppInfo()+"\n"
                +"getNativeAdInteractionType:"+atNativeMaterial.getNativeAdInteractionType()+"\n"
                +"getVideoDuration:"+atNativeMaterial.getVideoDuration()+"\n"
                +"getAdvertiserName:"+atNativeMaterial.getAdvertiserName()+"\n"
                +"getNativeType:"+atNativeMaterial.getNativeType()+"\n"
                +"getAdType:"+atNativeMaterial.getAdType()+"\n"
                +"getNativeCustomVideo:"+atNativeMaterial.getNativeCustomVideo()+"\n"
                +"getAdLogo:"+atNativeMaterial.getAdLogo()+"\n"
                +"getNativeExpressWidth:"+atNativeMaterial.getNativeExpressWidth()+"\n"
                +"getNativeExpressHeight"+atNativeMaterial.getNativeExpressHeight()+"\n"


                ;
        Log.i(TAG,str);

    }

}
