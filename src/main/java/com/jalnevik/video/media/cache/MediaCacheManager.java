/*
 * Keeps one process-wide Media3 disk cache for streamed video and hands out a data source factory
 * that reads through it. init builds a holder that creates the SimpleCache and a cache-backed HTTP
 * factory. getCacheDataSource, isCached and releaseCache all go through that holder. releaseCache
 * drops the holder, so init has to run again before the cache can be used.
 */
package com.jalnevik.video.media.cache;

import android.content.Context;
import android.os.Environment;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

import javax.annotation.Nullable;

@UnstableApi
public class MediaCacheManager {

    public static SimpleCache cache;

    private static volatile CacheHolder cacheHolder;
    public static final String CHILD_DIR_NAME = "sv_sd_cache";

    /**
     * 3 MiB, i.e. 3,145,728 bytes: the leading span of a URL that isCached requires to be on disk.
     */
    public static final long PRE_CACHE_SIZE = 3 * 1024 * 1024L;

    private static final class CacheHolder {
        private final StandaloneDatabaseProvider databaseProvider;
        private CacheDataSource.Factory cacheDataSourceFactory;
        private final LeastRecentlyUsedCacheEvictor evictor;

        public CacheHolder(Context context) {
            // Evicts least recently used spans once the cache holds more than 50 MiB (52,428,800
            // bytes).
            evictor = new LeastRecentlyUsedCacheEvictor(50L * 1024L * 1024L);
            databaseProvider = new StandaloneDatabaseProvider(context);
            initCache(context);
        }

        private void initCache(Context context) {
            File cacheDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), CHILD_DIR_NAME);
            // Media3 allows only one SimpleCache per folder at a time, so init builds a holder
            // only while none is set.
            cache = new SimpleCache(cacheDir, evictor, databaseProvider);
            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
            // Reads try the cache first. Misses are fetched over HTTP, following redirects between
            // http and https, and written into the cache.
            cacheDataSourceFactory = new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(httpDataSourceFactory);
        }

        @Nullable
        public SimpleCache getCache() {
            return cache;
        }

        public CacheDataSource.Factory getDataSourceFactory() {
            return this.cacheDataSourceFactory;
        }
    }

    public static CacheDataSource.Factory getCacheDataSource() {
        // Null before init or after releaseCache, so callers must handle it.
        if (null == cacheHolder) return null;
        return cacheHolder.getDataSourceFactory();
    }

    public static void init(Context context) {
        if (null == cacheHolder)
            cacheHolder = new CacheHolder(context);
    }

    public static boolean isCached(String url) {
        if (null == cacheHolder) return true;
        SimpleCache cache = cacheHolder.getCache();
        if (null == cache) return false;
        return cache.isCached(url, 0, PRE_CACHE_SIZE);
    }

    public static void releaseCache() {
        if (null == cacheHolder) return;
        SimpleCache cache = cacheHolder.getCache();
        if (null == cache) return;
        cache.release();
        cacheHolder = null;
    }

}
