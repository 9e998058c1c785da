/*
 * Tests the media caches against a local LocalMedia server that serves MP4 and HLS.
 * DefaultMediaCache precaches progressive files and HlsMediaCache precaches HLS playlists, and
 * both write into the static MediaCacheManager.cache, which tests inspect by key and cached bytes.
 * Playback is checked by preparing an ExoPlayer on the sources the caches hand out. That cache
 * outlives single tests, so each test uses its own URL, and tests that release the manager start
 * it again. The last test covers VideoPrepareCache, where an ad player view registers itself under
 * its URI.
 */
package com.jalnevik.video.media;

import android.app.Application;
import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

import com.facebook.react.bridge.ReactApplicationContext;
import com.jalnevik.video.example.Await;
import com.jalnevik.video.example.LocalMedia;
import com.jalnevik.video.media.cache.DefaultMediaCache;
import com.jalnevik.video.media.cache.HlsMediaCache;
import com.jalnevik.video.media.cache.MediaCacheManager;
import com.jalnevik.video.media.cache.VideoPrepareCache;
import com.jalnevik.video.mobilink.readads.nativead.NativeVideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaCacheTest {
    private LocalMedia media;
    private Application app;

    @Before
    public void serveMedia() throws Exception {
        // A fresh server for each test, closed in stopServing.
        media = LocalMedia.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServing() {
        media.close();
    }

    /** A URL of its own for each test, so that what one test cached does not answer another. */
    private String url(String name) {
        // The query makes a distinct URL and so a distinct cache key, even for the same file.
        return media.url(name) + "?t=" + System.nanoTime();
    }

    /**
     * Waits until the player is ready, has ended or has failed, then asserts no error. The caller
     * must release the player.
     */
    private ExoPlayer prepared(MediaSource source) {
        ExoPlayer player = new ExoPlayer.Builder(app).build();
        player.setMediaSource(source);
        player.prepare();
        Await.until(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_ENDED
                || player.getPlayerError() != null);
        assertNull(player.getPlayerError());
        return player;
    }

    @Test
    public void aPrecachedProgressiveVideoPlaysFromTheCacheWithItsServerGone() {
        String url = url(LocalMedia.MP4);
        DefaultMediaCache cache = DefaultMediaCache.getInstance(null);
        // The unique URL guarantees nothing is cached yet.
        assertFalse(MediaCacheManager.isCached(url));

        cache.preCacheVideo(new ArrayList<>(List.of(url)));

        // hasInCache holds right after the call while isCached needs a wait, because the download
        // runs in the background.
        assertTrue(cache.hasInCache(url));
        Await.until(() -> MediaCacheManager.isCached(url));
        // With the server gone, prepare can succeed only from the cache.
        media.close();
        ExoPlayer player = prepared(cache.getCacheWriter(url).getMediaSource());
        assertEquals("video/avc", player.getCurrentTracks().getGroups().get(0).getMediaTrackGroup().getFormat(0).sampleMimeType);
        player.release();
    }

    @Test
    public void hlsPrecacheTakesTheSecondVariantAndStopsPast3Mb() throws Exception {
        String master = url(LocalMedia.HLS);
        // Key prefix of the segments in the high variant; the 3.ts segment and the low_ prefix are
        // checked below.
        String segments = media.url("high_");
        HlsMediaCache cache = HlsMediaCache.getInstance();

        cache.preCacheVideo(new ArrayList<>(List.of(master)));

        assertTrue(cache.hasInCache(master));
        Await.until(() -> cachedBytes(segments) >= MediaCacheManager.PRE_CACHE_SIZE);
        // Gives any further download time to show before checking that it did not happen.
        Thread.sleep(500);
        assertFalse(MediaCacheManager.cache.getKeys().contains(segments + "3.ts"));
        // No bytes are cached under the low variant's prefix.
        assertEquals(0, cachedBytes(media.url("low_")));
        prepared(cache.getDownloaderFragment(master).getMediaSource()).release();
    }

    @Test
    public void precachedSourcesPlayFromTheNetworkOnceTheCacheIsReleased() throws Exception {
        String mp4 = url(LocalMedia.MP4);
        String master = url(LocalMedia.HLS);
        DefaultMediaCache progressive = DefaultMediaCache.getInstance(null);
        HlsMediaCache hls = HlsMediaCache.getInstance();
        progressive.preCacheVideo(new ArrayList<>(List.of(mp4)));
        hls.preCacheVideo(new ArrayList<>(List.of(master)));
        // Both are cancelled and then released, so the sources must fetch from the server, which
        // is still running.
        progressive.cancelCache(mp4);
        hls.cancelCache(master);
        Thread.sleep(300);

        MediaCacheManager.releaseCache();

        prepared(hls.getDownloaderFragment(master).getMediaSource()).release();
        prepared(progressive.getCacheWriter(mp4).getMediaSource()).release();
        // Restarts the static cache for the tests that follow.
        MediaCacheManager.init(app);
    }

    /**
     * Sums the bytes for every key that starts with the prefix, over each key's whole range.
     */
    private static long cachedBytes(String keyPrefix) {
        long cached = 0;
        for (String key : MediaCacheManager.cache.getKeys()) {
            if (key.startsWith(keyPrefix)) {
                cached += MediaCacheManager.cache.getCachedBytes(key, 0, Long.MAX_VALUE);
            }
        }
        return cached;
    }

    @Test
    public void aCancelledPrecacheDownloadsNothing() throws Exception {
        String first = url(LocalMedia.MP4);
        String cancelled = url(LocalMedia.MP4);
        DefaultMediaCache cache = DefaultMediaCache.getInstance(null);

        // Both unique URLs go into one batch, and the second is cancelled at once.
        cache.preCacheVideo(new ArrayList<>(List.of(first, cancelled)));
        cache.cancelCache(cancelled);

        Await.until(() -> MediaCacheManager.isCached(first));
        // Lets any download of the cancelled URL show before checking that it cached zero bytes.
        Thread.sleep(300);
        assertEquals(0, MediaCacheManager.cache.getCachedBytes(cancelled, 0, Long.MAX_VALUE));
    }

    @Test
    public void releaseCacheTaskForgetsEveryUrl() {
        String mp4 = url(LocalMedia.MP4);
        String hls = url(LocalMedia.HLS);
        DefaultMediaCache.getInstance(null).preCacheVideo(new ArrayList<>(List.of(mp4)));
        HlsMediaCache.getInstance().preCacheVideo(new ArrayList<>(List.of(hls)));

        DefaultMediaCache.getInstance(null).releaseCacheTask();
        HlsMediaCache.getInstance().releaseCacheTask();

        // After releaseCacheTask, neither cache reports the URLs it had queued.
        assertFalse(DefaultMediaCache.getInstance(null).hasInCache(mp4));
        assertFalse(HlsMediaCache.getInstance().hasInCache(hls));
        assertNull(HlsMediaCache.getInstance().getDownloaderFragment(hls));
    }

    @Test
    public void isHlsWantsTheWholeUriToEndInM3u8() {
        HlsMediaCache cache = HlsMediaCache.getInstance();

        assertTrue(cache.isHls(Uri.parse("http://host/a/master.m3u8")));
        // Only a path ending in m3u8 counts; a query after it makes the check false.
        assertFalse(cache.isHls(Uri.parse("http://host/a/master.m3u8?token=1")));
        assertFalse(cache.isHls(Uri.parse("http://host/a/video.mp4")));
    }

    @Test
    public void theManagerCountsEverythingCachedOnceReleasedAndCanStartAgain() {
        String url = url(LocalMedia.MP4);

        // Once released, the data source is gone and isCached answers true even for a URL never
        // downloaded.
        MediaCacheManager.releaseCache();
        assertNull(MediaCacheManager.getCacheDataSource());
        assertTrue(MediaCacheManager.isCached(url));

        MediaCacheManager.init(app);
        assertNotNull(MediaCacheManager.getCacheDataSource());
        // After init, the same URL reads as not cached again.
        assertFalse(MediaCacheManager.isCached(url));
    }

    @Test
    public void videoPrepareCacheKeepsTheAdPlayerByUriAndRemoveFreesIt() {
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        Uri uri = Uri.parse(url(LocalMedia.MP4));
        VideoPrepareCache videoPrepareCache = VideoPrepareCache.getInstance(reactContext);

        // Building the view is what registers it in VideoPrepareCache under its URI.
        NativeVideoPlayerView playerView = new NativeVideoPlayerView(reactContext, uri);

        assertTrue(videoPrepareCache.hasUri(uri));
        assertEquals(playerView, videoPrepareCache.getPlayerView(uri));
        Cache cache = videoPrepareCache.buildDataSource().getCache();
        // Waits until the prepare cache holds some bytes for the URI.
        Await.until(() -> cache.getCachedBytes(uri.toString(), 0, C.LENGTH_UNSET) > 0);
        videoPrepareCache.remove(uri);
        assertFalse(videoPrepareCache.hasUri(uri));
        assertNull(videoPrepareCache.getPlayerView(uri));
        videoPrepareCache.destroy();
        // A data source can still be built from the cache after destroy.
        assertNotNull(videoPrepareCache.buildDataSource().createDataSource());
    }
}
