package com.jalnevik.video.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.airbnb.lottie.LottieAnimationView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.NativeAd;
import com.facebook.react.bridge.PromiseImpl;
import com.jalnevik.video.apiserver.ApiServer;
import com.jalnevik.video.http.HR;
import com.jalnevik.video.http.HttpClient;
import com.jalnevik.video.http.httpUtils.DisposeDataListener;
import com.jalnevik.video.http.model.ModuleConf;
import com.jalnevik.video.media.cache.DefaultMediaCache;
import com.jalnevik.video.media.cache.HlsMediaCache;
import com.jalnevik.video.media.cache.MediaCacheManager;
import com.jalnevik.video.media.cache.VideoPrepareCache;
import com.jalnevik.video.media.video.MediaVideoNetworkObserver;
import com.jalnevik.video.media.video.MediaVideoView;
import com.jalnevik.video.mobilink.CatalystStorage;
import com.jalnevik.video.mobilink.MainActivity;
import com.jalnevik.video.mobilink.R;
import com.jalnevik.video.mobilink.RNStoragePersists;
import com.jalnevik.video.mobilink.readads.nativead.NativeVideoPlayerView;
import com.jalnevik.video.mobilink.splash.SplashForegroundActivity;
import com.jalnevik.video.mobilink.topon.nativead.RCTNativeAdView;
import com.jalnevik.video.nativeui.holder.AnimLoadingHolder;
import com.jalnevik.video.nativeui.holder.DefaultEmptyExceptionHolder;
import com.jalnevik.video.nativeui.holder.ExceptionHolder;
import com.jalnevik.video.nativeui.holder.GlobalExceptionErrorHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, plays its JS side and its users, and prints what each job
 * returned. Pictures of what it shows go to target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample {
    /**
     * The path is relative, so it resolves against the working directory of the test run; save()
     * creates the directory when it is missing.
     */
    private static final File PICTURES = new File("target/example");

    @Test
    public void run() throws Exception {
        // The server is only read in http(), where lastReceived() tells which request reached it
        // last and what it answered.
        ApiServer api = ApiServer.shared();
        JsSide js = JsSide.start();
        // Compares the static activity and React context that MainActivity exposes with the ones
        // JsSide set up. sdkLog() also clears the log, so each later sdkLog() reports only what
        // was logged after this point.
        say("start", "MainActivity running=%s, React context handed on=%s, SDK: %s", MainActivity.context == js.activity.get(),
                MainActivity.getRContext() == js.reactContext, sdkLog());
        say("start", "JS gets module %s and view %s", js.module.getName(), js.viewManager.getName());
        // The channel is set to a value and then to an empty string, and the SDK log printed next
        // covers both calls.
        js.module.setNetworkChannel("AND_BRA_GG_001");
        js.module.setNetworkChannel("");
        say("setNetworkChannel", "%sgetConstants=%s", sdkLog(), js.module.getConstants());

        // The jobs run in this order on one JsSide. http() reads MainActivity.context and casts
        // it, and splashAd() takes the next activity started by the main activity, so both rely on
        // the activity that JsSide.start() set up.
        rewardAds(js);
        nativeAds(js);
        splashAd(js);
        http(api);
        overlays(js);
        media(js);
    }

    private void rewardAds(JsSide js) {
        // The second argument is the event name. It is the same one passed to deviceEvents() at
        // the end, so the events printed there are the ones emitted for these calls.
        js.module.initRewardAd("reward_home", "RewardEvent");
        js.module.loadRewardedVideo("reward_home");
        // Each load or show is followed by idle() so that work posted to the main looper runs
        // before the next call.
        idle();
        js.module.isAdReady("reward_home", promise("isAdReady(reward_home)"));
        js.module.showAd("reward_home", "home_banner");
        idle();
        // The same steps run again with an empty placement id, and their events land in the same
        // list printed below.
        js.module.initRewardAd("", "RewardEvent");
        js.module.loadRewardedVideo("");
        idle();
        js.module.isAdReady("", promise("isAdReady('')"));
        js.module.showAd("", "home_banner");
        idle();
        say("reward", "events: %s", js.deviceEvents("RewardEvent"));
    }

    private void nativeAds(JsSide js) throws Exception {
        js.module.initATNativeAd("native_feed", "NativeEvent", 360, 200);
        idle();
        js.module.ATNativeAdReady("native_feed", promise("ATNativeAdReady(native_feed)"));
        js.module.ATNativeAdReady("native_unknown", promise("ATNativeAdReady(native_unknown)"));
        // Props alternate name and value, so this view gets placementId native_feed, entrance feed
        // and borderRadius 12.0.
        RCTNativeAdView landscape = js.createNativeAdView("placementId", "native_feed", "entrance", "feed", "borderRadius", 12.0);
        idle();
        // The click goes through the view's own listener, and anything it sends to JS appears
        // later in viewEvents() as a receiveEvent call.
        landscape.findViewById(R.id.cta_action_view).performClick();
        // Commands go by number with the view's id as their first argument. The last one passes
        // 9999, which is not this view's id.
        js.command(landscape, 2, landscape.getId(), 50);
        save(landscape, 1080, 700, "native_landscape");
        js.command(landscape, 3, landscape.getId());
        js.command(landscape, 4, landscape.getId());
        js.command(landscape, 1, landscape.getId());
        js.command(landscape, 2, 9999, 10);
        say("native", "landscape view: %d child, click reached JS as %s", landscape.getChildCount(), js.viewEvents());
        // The child count is printed after the drop so the output shows what onDropViewInstance
        // left in the view.
        js.viewManager.onDropViewInstance(landscape);
        say("native", "dropped: view children=%d", landscape.getChildCount());

        js.module.initATNativeAd("native_draw", "NativeEvent", 360, 640);
        idle();
        save(js.createNativeAdView("placementId", "native_draw", "entrance", "shorts"), 1080, 1920, "native_vertical");

        // This material has no mainImageUrl and carries a plain ImageView as its media view. It is
        // passed to ATNative.fillNextLoad before reloadATNativeAd for the same placement, and the
        // view built afterwards is saved as a picture.
        ATNativeMaterial bigoVideo = new ATNativeMaterial("native_draw");
        bigoVideo.adType = "1";
        bigoVideo.mainImageUrl = null;
        ImageView videoFrame = new ImageView(js.activity.get());
        videoFrame.setBackgroundColor(0xFF2E7D32);
        bigoVideo.mediaView = videoFrame;
        ATNative.fillNextLoad("native_draw", new NativeAd(new ATAdInfo("native_draw", 59, "Native"), bigoVideo, false));
        js.module.reloadATNativeAd("native_draw", "NativeEvent", 1080, 1920);
        idle();
        save(js.createNativeAdView("placementId", "native_draw", "entrance", "shorts"), 1080, 1920, "native_bigo");

        // The same is done for native_express with the last NativeAd argument set to true. Its
        // view gets only the placementId prop.
        ATNative.fillNextLoad("native_express", new NativeAd(new ATAdInfo("native_express", 0, "Native"), new ATNativeMaterial("native_express"), true));
        js.module.initATNativeAd("native_express", "NativeEvent", 360, 200);
        idle();
        save(js.createNativeAdView("placementId", "native_express"), 1080, 600, "native_express");

        js.module.loadATNativeAd("native_feed");
        js.module.loadAd("native_feed");
        // No idle() separates initATNativeAd from createNativeAdView. Whatever the init posted to
        // the main looper has not run yet when the child count is read.
        js.module.initATNativeAd("native_later", "NativeEvent", 360, 200);
        RCTNativeAdView early = js.createNativeAdView("placementId", "native_later");
        say("native", "shown before its load finished: %d children", early.getChildCount());
        js.module.initATNativeAd("", "NativeEvent", 360, 200);
        idle();
        say("native", "events: %s", js.deviceEventNames("NativeEvent"));
    }

    private void splashAd(JsSide js) {
        // Robolectric does not launch activities by itself. The intent that showSplashAd started
        // is taken from the main activity's shadow and built into a SplashForegroundActivity, and
        // setup() runs its lifecycle up to resumed.
        js.module.showSplashAd();
        ActivityController<SplashForegroundActivity> splash = Robolectric.buildActivity(SplashForegroundActivity.class,
                shadowOf(js.activity.get()).getNextStartedActivity()).setup();
        idle();
        // The view is found by its text anywhere under the decor view, since the shown code uses
        // no id for the Skip button.
        View skip = findText(splash.get().getWindow().getDecorView(), "Skip");
        say("splash", "opened; the ad shows: %s", skip != null);
        skip.performClick();
        // The dismissal is read back from CatalystStorage under KEY_SPLASH_AD_DISMISS joined with
        // the suffix shown.
        say("splash", "after Skip: finishing=%s, dismissal recorded at %s", splash.get().isFinishing(),
                CatalystStorage.getInstance(js.activity.get()).getItem(CatalystStorage.KEY_SPLASH_AD_DISMISS + "topon"));
    }

    private void http(ApiServer api) {
        MainActivity activity = (MainActivity) MainActivity.context;
        HttpClient client = HttpClient.singleton(activity);
        client.login();
        // The first wait also checks for null, because nothing has reached the server before
        // login. The later waits only compare the path of the last request.
        Await.until(() -> api.lastReceived() != null && api.lastReceived().path().endsWith("login"));
        String loginAnswer = api.lastReceived().answer();
        say("http", "login answered %s", loginAnswer);
        client.getLoginEntry();
        Await.until(() -> api.lastReceived().path().endsWith("getLoginEntry"));
        say("http", "getLoginEntry answered %s", api.lastReceived().answer());
        List<Object> got = new ArrayList<>();
        client.getModuleConf(new ModuleConf.Callbacks() {
            @Override
            public void execute(ModuleConf data) {
                // data.modules.get(0) expects the module list to have at least one entry.
                got.add("version " + data.version + ", " + data.modules.size() + " modules, first " + data.modules.get(0).key);
            }

            @Override
            public void fail(HR hr, boolean isTip) {
                got.add(hr);
            }
        });
        // Both callbacks add to got, so the wait ends on success or failure alike.
        Await.until(() -> !got.isEmpty());
        say("http", "getModuleConf gave %s", got);

        // The JS side keeps the login in AsyncStorage (CatalystStorage's table).
        JSONObject loginData = JSON.parseObject(loginAnswer).getJSONObject("data");
        // The token and user_id from the login answer's data object are stored before the
        // like-type requests that follow.
        CatalystStorage.getInstance(activity).setItem(RNStoragePersists.KEY_TOKEN, loginData.get("token").toString());
        CatalystStorage.getInstance(activity).setItem(RNStoragePersists.KEY_USER_ID, loginData.get("user_id").toString());
        Map<String, Object> likes = new HashMap<>();
        likes.put("like_types", new String[]{"comedy", "drama"});
        client.addNewUserLikeType(likes, listener(got));
        // got already holds the getModuleConf result, so the sizes awaited here are 2 and then 3.
        // subList(1, 3) is then exactly the two like-type results, the second from an empty map.
        Await.until(() -> got.size() > 1);
        client.addNewUserLikeType(new HashMap<>(), listener(got));
        Await.until(() -> got.size() > 2);
        say("http", "addNewUserLikeType gave %s; toast: %s", got.subList(1, 3), ShadowToast.getTextOfLatestToast());
    }

    private void overlays(JsSide js) throws Exception {
        FrameLayout container = new FrameLayout(js.activity.get());
        TextView content = new TextView(js.activity.get());
        content.setText("content");
        container.addView(content);
        // The factory is given the container and every HolderType, and holderMatch() returns the
        // holder that obtainHolder() later looks up by class.
        ExceptionHolder holder = new ExceptionHolder.Factory(js.activity.get()).setLayout(container)
                .setHolderTypeList(ExceptionHolder.HolderType.values()).holderMatch();
        List<String> heard = new ArrayList<>();
        AnimLoadingHolder loading = (AnimLoadingHolder) holder.obtainHolder(AnimLoadingHolder.class);
        loading.setHolderListener(new com.jalnevik.video.nativeui.holder.ExceptionHolderListener() {
            @Override
            public void onHolderShowed(ExceptionHolder.HolderType type) {
                heard.add("showed " + type);
            }

            @Override
            public void onHolderDismiss(ExceptionHolder.HolderType type) {
                heard.add("dismissed " + type);
            }
        });
        loading.showLoading();
        LottieAnimationView animation = loading.getRootLayout().findViewById(R.id.holder_anim_loading);
        // The picture is taken only after the Lottie composition has loaded.
        Await.until(() -> animation.getComposition() != null);
        save(container, 720, 1280, "overlay_loading");
        loading.hideLoading();
        DefaultEmptyExceptionHolder empty = (DefaultEmptyExceptionHolder) holder.obtainHolder(DefaultEmptyExceptionHolder.class);
        empty.showEmptyHolder();
        save(container, 720, 1280, "overlay_empty");
        empty.hideEmptyHolder();
        GlobalExceptionErrorHolder error = (GlobalExceptionErrorHolder) holder.obtainHolder(GlobalExceptionErrorHolder.class);
        error.setHolderClickListener((view, type, click) -> heard.add("click " + click));
        error.showGlobalError();
        save(container, 720, 1280, "overlay_global_error");
        error.getRootLayout().findViewById(R.id.holder_stroke_button).performClick();
        error.hideGlobalError();
        // The last factory is given no holder types, and its holderMatch() result is printed as it
        // is.
        say("overlays", "heard %s; content visible again=%s; no type gives %s", heard, content.getVisibility() == View.VISIBLE,
                new ExceptionHolder.Factory(js.activity.get()).setLayout(container).holderMatch());
    }

    private void media(JsSide js) throws Exception {
        // try-with-resources stops the local HTTP server when the media job ends, even if a wait
        // fails.
        try (LocalMedia media = LocalMedia.start()) {
            String mp4 = media.url(LocalMedia.MP4);
            String hls = media.url(LocalMedia.HLS);
            DefaultMediaCache progressive = DefaultMediaCache.getInstance(js.reactContext);
            progressive.preCacheVideo(new ArrayList<>(List.of(mp4)));
            Await.until(() -> MediaCacheManager.isCached(mp4));
            HlsMediaCache hlsCache = HlsMediaCache.getInstance();
            hlsCache.preCacheVideo(new ArrayList<>(List.of(hls)));
            // Cache keys are full URLs. high_2.ts is a segment of the high variant, numbered from
            // 0, and the wait ends once it is in the cache.
            Await.until(() -> MediaCacheManager.cache.getKeys().contains(media.url("high_2.ts")));
            say("media", "MP4 cached=%s, hasInCache=%s; HLS isHls=%s, cached keys %s", MediaCacheManager.isCached(mp4),
                    progressive.hasInCache(mp4), hlsCache.isHls(Uri.parse(hls)), MediaCacheManager.cache.getKeys().size());

            ExoPlayer player = new ExoPlayer.Builder(js.activity.get()).build();
            // The player reads the MP4 through the cache writer's media source, not straight from
            // the server.
            player.setMediaSource(progressive.getCacheWriter(mp4).getMediaSource());
            player.prepare();
            // The wait ends on STATE_READY or STATE_ENDED. The state is then printed as its int
            // constant.
            Await.until(() -> player.getPlaybackState() != Player.STATE_BUFFERING && player.getPlaybackState() != Player.STATE_IDLE);
            say("media", "ExoPlayer prepared the cached MP4: state=%d, track %s", player.getPlaybackState(),
                    player.getCurrentTracks().getGroups().get(0).getMediaTrackGroup().getFormat(0).sampleMimeType);

            MediaVideoView videoView = new MediaVideoView(js.activity.get());
            videoView.setPlayer(player);
            videoView.setResizeMode(3);
            videoView.setUseTextureView(false);
            // The first child is cast to a ViewGroup and then to AspectRatioFrameLayout. The
            // message reads its child 0 as the output view and child 1 as the shutter.
            android.view.ViewGroup frame = (android.view.ViewGroup) videoView.getChildAt(0);
            say("media", "player view: output %s, shutter shown until a first frame=%s, resize mode %s",
                    frame.getChildAt(0).getClass().getSimpleName(), frame.getChildAt(1).getVisibility() == View.VISIBLE,
                    ((com.brentvatne.exoplayer.AspectRatioFrameLayout) frame).getResizeMode());
            player.play();
            // The callback used is the first one registered with the ConnectivityManager shadow.
            // It is then driven by hand with the active network, available and then lost.
            ConnectivityManager.NetworkCallback vpn = shadowOf(js.activity.get().getSystemService(ConnectivityManager.class))
                    .getNetworkCallbacks().iterator().next();
            Network network = js.activity.get().getSystemService(ConnectivityManager.class).getActiveNetwork();
            vpn.onAvailable(network);
            idle();
            say("media", "VPN up: force paused=%s, playing=%s", MediaVideoNetworkObserver.isForceGlobalPaused, player.getPlayWhenReady());
            vpn.onLost(network);
            idle();
            say("media", "VPN down: force paused=%s, playing=%s", MediaVideoNetworkObserver.isForceGlobalPaused, player.getPlayWhenReady());
            // The player is released before the ad-player part so it no longer holds the media.
            player.release();

            Uri adVideo = Uri.parse(mp4);
            // The constructed view itself is not kept. The check that follows looks only at
            // whether VideoPrepareCache now holds the URI.
            new NativeVideoPlayerView(js.reactContext, adVideo);
            say("media", "VideoPrepareCache keeps the ad player: %s", VideoPrepareCache.getInstance(js.reactContext).hasUri(adVideo));
            VideoPrepareCache.getInstance(js.reactContext).remove(adVideo);
            // Both cache tasks are released before MediaCacheManager.releaseCache(), and the
            // checks printed afterwards run on the released cache.
            progressive.releaseCacheTask();
            hlsCache.releaseCacheTask();
            MediaCacheManager.releaseCache();
            say("media", "released: hasInCache=%s; with the cache released every URL counts as cached: %s",
                    hlsCache.hasInCache(hls), MediaCacheManager.isCached(mp4));
        }
    }

    /**
     * Success and failure both append the HR, so callers count entries in got and then read which
     * kind each one is.
     */
    private static DisposeDataListener listener(List<Object> got) {
        return new DisposeDataListener() {
            @Override
            public void onSuccess(HR responseObj) {
                got.add(responseObj);
            }

            @Override
            public void onFailure(HR reasonObj, boolean isTip) {
                got.add(reasonObj);
            }
        };
    }

    private static PromiseImpl promise(String call) {
        // A resolve prints only its first argument. A reject prints just the call name.
        return new PromiseImpl(args -> say("js", "%s resolved %s", call, args[0]), args -> say("js", "%s rejected", call));
    }

    /**
     * Only ATSDK entries are collected, but ShadowLog.clear() drops entries for all tags,
     * including those that say() logged.
     */
    private static String sdkLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ATSDK")) {
            log.append(item.msg).append("; ");
        }
        ShadowLog.clear();
        return log.toString();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given text. contentEquals compares characters, so styled text also matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void save(View view, int width, int height, String name) throws Exception {
        // The view is not attached to a window, so it is given an exact size and laid out at the
        // origin before draw(). Without this it would draw at zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        PICTURES.mkdirs();
        File file = new File(PICTURES, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("picture", "%s", file);
    }

    private static void idle() {
        // Runs the tasks that are already due on the main looper. Delayed tasks wait until
        // Await.until moves the clock forward.
        ShadowLooper.idleMainLooper();
    }

    private static void say(String job, String format, Object... args) {
        System.out.println("[" + job + "] " + String.format(format, args));
        // The job name is also logged under the tag AppExample, so it appears in ShadowLog next to
        // the app's own entries.
        Log.i("AppExample", job);
    }
}
