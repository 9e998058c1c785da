/*
 * Precaches the opening part of HLS streams into the cache from MediaCacheManager, and builds HLS
 * media sources that read through it. preCacheVideo creates one DownloadFragment per URL, and each
 * fragment starts downloading at construction on its own single-thread executor, so several
 * streams download in parallel. A progress callback stops a fragment's download once
 * PRE_CACHE_SIZE bytes have arrived. Fragments live in a concurrent map keyed by URL until
 * releaseCacheTask destroys and removes them. Without a cache factory nothing is precached, and
 * media sources read from the network.
 */
package com.jalnevik.video.media.cache;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.StreamKey;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.hls.offline.HlsDownloader;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import com.jalnevik.video.media.video.MediaVideoLoadErrorHandlingPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@UnstableApi
public class HlsMediaCache implements MediaCache {
    public static final String TAG = "HlsMediaCache";
    private static volatile HlsMediaCache self;
    /**
     * Every media item built here requests only the stream this single key selects, both for the
     * downloader and for playback.
     */
    private final List<StreamKey> cacheStreamKeys = Collections.singletonList(new StreamKey(/* groupIndex= */ 0, /* streamIndex= */ 1));
    /**
     * Keyed by URL string. A repeated URL replaces the earlier fragment, whose download keeps
     * running.
     */
    private ConcurrentHashMap<String, DownloadFragment> cacheTask = new ConcurrentHashMap<>();


    /**
     * Double-checked locking on a volatile field, so at most one instance is created.
     */
    public static HlsMediaCache getInstance() {
        if (self == null) {
            synchronized (HlsMediaCache.class) {
                if (self == null) {
                    self = new HlsMediaCache();
                }
            }
        }
        return self;
    }


    /**
     * Synchronized on this instance, like cancelCache and releaseCache, so these cancel passes do
     * not interleave.
     */
    @NonNull
    @Override
    public synchronized void cancelAllCache() {
        for (DownloadFragment downloadFragment : cacheTask.values()) {
            downloadFragment.cancelPreCache();
        }
    }

    @NonNull
    @Override
    public synchronized void cancelCache(String url) {
        DownloadFragment downloadFragment = cacheTask.get(url);
        if (downloadFragment != null) {
            downloadFragment.cancelPreCache();
        }
    }

    @NonNull
    @Override
    public synchronized void releaseCache() {
        cancelAllCache();
    }


    /**
     * True from registration until releaseCacheTask removes the URL, regardless of the download's
     * state.
     */
    @NonNull
    @Override
    public boolean hasInCache(String url) {
        return cacheTask.containsKey(url);
    }

    @NonNull
    @Override
    public void preCacheVideo(ArrayList<String> urls) {
        if (urls.size() == 0) {
            return;
        }
        CacheDataSource.Factory cacheFactory = MediaCacheManager.getCacheDataSource();
        // Returns before touching the list when no cache factory exists, so the URLs stay in the
        // caller's list.
        if (cacheFactory == null) return;

        String url = urls.get(0);
        if (cacheTask == null) {
            cacheTask = new ConcurrentHashMap<>();
        }
        if (url != null) {
            Log.d(TAG, "preCache url=" + url);
            // Consumes the caller's list from the front and recurses once per URL. A null entry
            // halts the walk and stays in the list.
            urls.remove(0);
            // The constructor starts the download itself, so registering a URL also starts its
            // download.
            DownloadFragment downloadFragment = new DownloadFragment(url);
            cacheTask.put(url, downloadFragment);
            preCacheVideo(urls);
        }
    }

    @NonNull
    @Override
    public void releaseCacheTask() {
        if (cacheTask == null || cacheTask.size() == 0) return;
        // ConcurrentHashMap's key-set iterator supports remove, which deletes the mapping during
        // iteration without a ConcurrentModificationException.
        Iterator<String> it = cacheTask.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            DownloadFragment downloadFragment = cacheTask.get(key);
            // A null value means another thread removed the key after the iterator yielded it;
            // such keys are skipped.
            if (downloadFragment != null) {
                downloadFragment.onDestroy();
                it.remove();
            }
        }
        Log.d(TAG, "releaseCacheTask..." + cacheTask.keySet());
    }

    /**
     * Owns the downloader, executor and pending task for one HLS URL. All three stay null when no
     * cache factory existed at construction.
     */
    public final class DownloadFragment {
        private final Uri mediaUri;
        private final MediaItem mediaItem;
        private HlsDownloader hlsDownloader;
        private Future<?> downloadFuture;
        private ExecutorService executors;

        DownloadFragment(String url) {
            cancelPreCache();
            mediaUri = Uri.parse(url);
            mediaItem = new MediaItem.Builder().setUri(mediaUri).setStreamKeys(cacheStreamKeys).build();
            CacheDataSource.Factory cacheFactory = MediaCacheManager.getCacheDataSource();
            // Without a cache factory, the fragment keeps only the URI and item: runDownload
            // returns at once, and getMediaSource reads from the network.
            if (cacheFactory == null) return;
            hlsDownloader = new HlsDownloader(mediaItem, MediaCacheManager.getCacheDataSource());
            // A private executor per fragment lets fragments download in parallel and be shut down
            // one at a time.
            executors = Executors.newSingleThreadExecutor();
            runDownload();
        }

        /**
         * Stops the downloader, interrupts the running task and shuts the executor down, so the
         * fragment takes no new work afterwards. Synchronized on the fragment.
         */
        private synchronized void cancelPreCache() {
            if (hlsDownloader != null) {
                Log.d(TAG, "canceled download, url=" + mediaUri.toString());
                hlsDownloader.cancel();
            }
            if (downloadFuture != null && !downloadFuture.isCancelled()) {
                downloadFuture.cancel(true);
            }
            if (executors != null && !executors.isShutdown()) {
                Log.d(TAG, "shutdownNow..");
                executors.shutdownNow();
            }
        }

        private void runDownload() {
            if (hlsDownloader == null) return;
            // A URL already cached according to MediaCacheManager is not downloaded again.
            if (MediaCacheManager.isCached(mediaUri.toString())) {
                Log.d(TAG, "video has been cached, return");
                return;
            }
            if (downloadFuture != null && !downloadFuture.isCancelled()) {
                downloadFuture.cancel(true);
            }


            // submit returns at once, and the blocking download runs on the fragment's executor
            // thread. The Future is kept so that cancellation can interrupt it.
            downloadFuture = executors.submit(() -> {
                try {
                    // This won't return until downloading is done, so if you need to defer the download, you can call it in separate thread.
                    hlsDownloader.download((requestLength, bytesDownloaded, percentDownloaded) -> {
                        // cache fragment
                        if (bytesDownloaded >= MediaCacheManager.PRE_CACHE_SIZE) {
                            // Reached on the first progress report at or past PRE_CACHE_SIZE.
                            // Cancelling the downloader stops it after about that many bytes, and
                            // shutdown lets the executor end once this task returns.
                            Log.d(TAG, "bytesDownloaded = " + bytesDownloaded + ", url=" + mediaUri);
                            hlsDownloader.cancel();
                            executors.shutdown();
                        }
                    });

                } catch (IOException | InterruptedException e) {
                    // Download errors and interruptions are logged and swallowed here, so the
                    // Future completes normally.
                    e.printStackTrace();
                    Log.e(TAG, "error2 download-- " + e.getMessage() + ", ur=" + mediaUri);
                } finally {
                    // The executor runs only this one task, so it is shut down once the task ends,
                    // whatever the outcome.
                    if (executors != null && !executors.isShutdown()) {
                        executors.shutdownNow();
                    }
                    Log.d(TAG, "download success.... url=" + mediaUri);
                }
            });
        }

        /**
         * Uses the shared cache factory when present, so precached segments are reused; otherwise
         * it falls back to a plain HTTP source that follows redirects between http and https.
         * Chunkless preparation lets the player prepare from the playlist without first loading
         * media chunks.
         */
        public MediaSource getMediaSource() {
            CacheDataSource.Factory cacheFactory = MediaCacheManager.getCacheDataSource();
            DataSource.Factory dataSourceFactory = cacheFactory == null ? new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true) : cacheFactory;
            return new HlsMediaSource.Factory(dataSourceFactory)
                    .setLoadErrorHandlingPolicy(new MediaVideoLoadErrorHandlingPolicy(3))
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem);
        }

        /**
         * Unlike cancelPreCache, this does not cancel the downloader itself. It interrupts the
         * task, drops the Future and shuts the executor down.
         */
        public void onDestroy() {
            if (downloadFuture != null && !downloadFuture.isCancelled()) {
                downloadFuture.cancel(true);
                downloadFuture = null;
            }
            if (executors != null) {
                Log.d(TAG, "shutdownNow..");
                executors.shutdownNow();
            }
        }

        /**
         * Same as the no-argument overload, except that the caller supplies the load error policy
         * and the DRM provider.
         */
        public MediaSource getMediaSource(DrmSessionManagerProvider drmProvider, LoadErrorHandlingPolicy errorHandlingPolicy) {
            CacheDataSource.Factory cacheFactory = MediaCacheManager.getCacheDataSource();
            DataSource.Factory dataSourceFactory = cacheFactory == null ? new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true) : cacheFactory;
            return new HlsMediaSource.Factory(dataSourceFactory)
                    .setLoadErrorHandlingPolicy(errorHandlingPolicy)
                    .setDrmSessionManagerProvider(drmProvider)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem);
        }
    }


    /**
     * Null until preCacheVideo registers the URL, and again after releaseCacheTask removes it.
     */
    public DownloadFragment getDownloaderFragment(String url) {
        return cacheTask.get(url);
    }

    /**
     * Decides by suffix only: a URI ending in "/index.m3u8" is true, while the same URI with a
     * query such as "?t=1" appended is false.
     */
    public boolean isHls(Uri uri) {
        String path = uri.toString();
        return path.endsWith("m3u8");
    }

}
