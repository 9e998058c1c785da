/*
 * Precaches progressive videos into the cache that MediaCacheManager provides, and later builds
 * players' media sources from the same entries. preCacheVideo registers one MediaCacheWriter per
 * URL in a concurrent map and queues its download on a single background thread. Downloads
 * therefore run one at a time, in the order given. Each writer caches its whole URL through a
 * CacheWriter unless MediaCacheManager already reports it cached. Map entries stay until
 * releaseCacheTask clears them, and getCacheWriter looks them up to build a MediaSource for that
 * URL.
 */
package com.jalnevik.video.media.cache;

import android.annotation.SuppressLint;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.CacheWriter;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import com.facebook.react.bridge.ReactContext;
import com.jalnevik.video.media.video.MediaVideoLoadErrorHandlingPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@UnstableApi
public final class DefaultMediaCache implements MediaCache {
    /**
     * Created lazily through double-checked locking; volatile makes the fully constructed instance
     * visible to other threads.
     */
    private volatile static DefaultMediaCache defaultMediaCache;
    private ConcurrentHashMap<String, MediaCacheWriter> cacheTask = new ConcurrentHashMap<>();
    /**
     * A single worker thread: a queued download starts only after the previous cache() call
     * returns, whether it completed, failed or was cancelled.
     */
    private final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    public static final String TAG = "CacheWriteVideoController";


    public static DefaultMediaCache getInstance(ReactContext context) {
        if (defaultMediaCache == null) {
            synchronized (DefaultMediaCache.class) {
                if (defaultMediaCache == null) {
                    defaultMediaCache = new DefaultMediaCache();
                }
            }
        }
        return defaultMediaCache;
    }


    /**
     * True once preCacheVideo has registered the exact URL string, whether its download is
     * pending, finished, failed or cancelled.
     */
    @NonNull
    @Override
    public boolean hasInCache(String url) {
        return cacheTask.containsKey(url);
    }


    @NonNull
    @Override
    public void cancelCache(String url) {
        // Cancelling keeps the map entry, so hasInCache and getCacheWriter still find the URL
        // afterwards.
        if (cacheTask.containsKey(url)) {
            MediaCacheWriter mediaCacheWriter = cacheTask.get(url);
            if (mediaCacheWriter != null) {
                mediaCacheWriter.cancelPreCache();
            }
        }
    }

    @NonNull
    @Override
    public void cancelAllCache() {
        for (MediaCacheWriter mediaCacheWriter : cacheTask.values()) {
            mediaCacheWriter.cancelPreCache();
        }
    }

    /**
     * Only cancels downloads; the writers stay in the map until releaseCacheTask.
     */
    @NonNull
    @Override
    public void releaseCache() {
        cancelAllCache();
    }

    /**
     * Consumes the caller's list from the front, with one recursive call per URL: for [a, b] it
     * registers a, then b, and leaves the list empty.
     */
    @NonNull
    @Override
    @SuppressLint("Range")
    public void preCacheVideo(ArrayList<String> urls) {
        if (urls.size() == 0) {
            return;
        }
        String url = urls.get(0);
        if (cacheTask == null) {
            cacheTask = new ConcurrentHashMap<>();
        }
        // A null entry stops the walk and stays in the list, along with every URL after it.
        if (url != null) {
            urls.remove(0);
            MediaCacheWriter mediaCacheWriter = new MediaCacheWriter(url);
            Log.d(TAG, "begin mediaCacheWriter -- url=" + url);
            // A repeated URL replaces the earlier writer in the map, but the earlier writer's
            // queued download still runs.
            cacheTask.put(url, mediaCacheWriter);
            downloadExecutor.execute(mediaCacheWriter::runDownload);
            preCacheVideo(urls);
        }
    }


    /**
     * Owns one CacheWriter for one URL and receives that writer's progress reports. It also builds
     * media sources for the same URL.
     */
    public final class MediaCacheWriter implements CacheWriter.ProgressListener {

        private final CacheWriter cacheWriter;
        private final MediaItem mediaItem;
        private final Uri mediaUri;

        MediaCacheWriter(String url) {
            mediaUri = Uri.parse(url);
            // An empty stream-key list leaves the item unfiltered.
            mediaItem = new MediaItem.Builder().setUri(mediaUri).setStreamKeys(new ArrayList<>()).build();
            CacheDataSource.Factory cacheDataSource = MediaCacheManager.getCacheDataSource();
            // The DataSpec sets no position or length, so the whole resource is written through
            // the shared cache data source. The null buffer argument lets CacheWriter allocate its
            // own copy buffer.
            cacheWriter = new CacheWriter(cacheDataSource.createDataSource(),
                    new DataSpec.Builder().setUri(mediaUri).build(),
                    null, this);
        }


        @Override
        @SuppressLint("Range")
        public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
            // Example: 4,000,000 of 4,000,000 bytes gives 100.0 and logs completion; any smaller
            // fraction logs nothing.
            double downloadPercent = (bytesCached * 100.0 / requestLength);
            if (downloadPercent == 100.0) {
                Log.d(TAG, "download success, videoUrl=" + mediaUri.toString());
            }
        }


        private void cancelPreCache() {
            if (cacheWriter != null) {
                cacheWriter.cancel();
            }
        }

        @SuppressLint("Range")
        private void runDownload() {
            if (cacheWriter == null) return;
            // A URL already cached according to MediaCacheManager is not fetched again.
            if (MediaCacheManager.isCached(mediaUri.toString())) {
                Log.d(TAG, "video has been cached, return");
                return;
            }
            // A cancel from cancelPreCache ends cache() with an IOException, which is logged below
            // like any other failure.
            try {
                // This won't return until downloading is done, so if you need to defer the download, you can call it in separate thread.
                cacheWriter.cache();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "error cache-- " + e.getMessage());
            } finally {
                Log.d(TAG, "cache success.... url=" + mediaUri.toString());
            }
        }


        public void onDestroy() {

        }

        /**
         * Reads through the shared cache factory so precached bytes are reused, or straight from
         * the network while there is no cache. The caller supplies the DRM provider and the error
         * policy.
         */
        public MediaSource getMediaSource(DrmSessionManagerProvider drmProvider, LoadErrorHandlingPolicy errorHandlingPolicy) {
            CacheDataSource.Factory cacheFactory = MediaCacheManager.getCacheDataSource();
            DataSource.Factory dataSourceFactory = cacheFactory == null ? new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true) : cacheFactory;
            return new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setDrmSessionManagerProvider(drmProvider)
                    .setLoadErrorHandlingPolicy(errorHandlingPolicy)
                    .createMediaSource(mediaItem);
        }

        /**
         * Same as the overload above, but with no DRM provider and a
         * MediaVideoLoadErrorHandlingPolicy(3) built here.
         */
        public MediaSource getMediaSource() {
            CacheDataSource.Factory cacheFactory = MediaCacheManager.getCacheDataSource();
            DataSource.Factory dataSourceFactory = cacheFactory == null ? new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true) : cacheFactory;
            return new ProgressiveMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new MediaVideoLoadErrorHandlingPolicy(3)).createMediaSource(mediaItem);
        }


    }


    /**
     * Returns null until preCacheVideo has registered the URL, and again after releaseCacheTask.
     */
    public MediaCacheWriter getCacheWriter(String url) {
        return cacheTask.get(url);
    }

    /**
     * Running or queued downloads are not cancelled by this method; call cancelAllCache first to
     * stop them.
     */
    @NonNull
    @Override
    public void releaseCacheTask() {
        // Clears the map; later lookups find nothing.
        if (cacheTask == null || cacheTask.size() == 0) return;

        for (MediaCacheWriter value : cacheTask.values()) {
            value.onDestroy();
        }

        cacheTask.clear();
    }
}
