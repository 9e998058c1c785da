/*
 * Holds a lazily created SimpleCache for native video ads and a map of player views keyed by Uri,
 * shared through a process-wide instance. buildDataSource creates the cache on its first call and
 * returns a new factory over that cache each time. destroy releases the cache so a later call
 * rebuilds it. putPlayerView fills the view map, and remove empties it entry by entry, cleaning up
 * each view's resources.
 */
package com.jalnevik.video.media.cache;

import android.net.Uri;
import android.os.Environment;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import com.facebook.react.bridge.ReactContext;
import com.jalnevik.video.mobilink.readads.nativead.NativeVideoPlayerView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@UnstableApi
public class VideoPrepareCache {

  public static final String TAG = "CacheVideoService";


  /**
   * 缓存的视频
   */
  private SimpleCache cache;

  private ReactContext reactContext;



  //按 Uri 保存的播放器视图
  private final Map<Uri, NativeVideoPlayerView> mCachedPlayer = new HashMap<>();

  private static volatile VideoPrepareCache selfInstance;
  public static String CHILD_DIR_NAME = "exo_read_ad_cache";


  public VideoPrepareCache(ReactContext context) {
    reactContext = context;
  }

  public static VideoPrepareCache getInstance(ReactContext context) {
    // Double-checked locking on the volatile field. Only the context of the first call is kept,
    // and later contexts are ignored.
    if (selfInstance == null) {
      synchronized (VideoPrepareCache.class) {
        if (selfInstance == null) {
          selfInstance = new VideoPrepareCache(context);
        }
      }
    }
    return selfInstance;
  }

  /**
   * 构造数据源
   */
  public CacheDataSource.Factory buildDataSource() {
    // Folder at the root of shared external storage, not an app-specific folder.
    File cacheDir = new File(Environment.getExternalStorageDirectory(), CHILD_DIR_NAME);
    if (cache == null) {
      LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024);
      cache = new SimpleCache(cacheDir, evictor, new StandaloneDatabaseProvider(reactContext));
    }
    DefaultDataSource.Factory upstreamFactory = new DefaultDataSource.Factory(reactContext);
    // FLAG_IGNORE_CACHE_ON_ERROR makes a failed cache read fall back to the upstream source.
    // Upstream is a DefaultDataSource, which handles network, file and content URIs.
    return new CacheDataSource.Factory()
            .setCache(cache) //设置cache
            .setUpstreamDataSourceFactory(upstreamFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
  }


  /**
   * 释放cache
   */
  public void destroy() {
    if (cache != null) {
      cache.release();
      // Nulling it lets the next buildDataSource build a fresh cache instead of reusing a released
      // one.
      cache = null;
    }
  }

  public NativeVideoPlayerView getPlayerView(Uri uri) {
    if (!hasUri(uri)) return null;
    return mCachedPlayer.get(uri);
  }

  public void putPlayerView(Uri uri, NativeVideoPlayerView playerView) {
    mCachedPlayer.put(uri, playerView);
  }

  public boolean hasUri(Uri uri) {
    return mCachedPlayer.containsKey(uri);
  }

  public void remove(Uri uri) {
    if (uri == null) return;
    if (mCachedPlayer.containsKey(uri)) {
      NativeVideoPlayerView nativeVideoPlayerView = mCachedPlayer.get(uri);
      if (nativeVideoPlayerView != null) {
        // The view's resources are cleaned up before its entry leaves the map.
        nativeVideoPlayerView.cleanUpResources();
        mCachedPlayer.remove(uri);
      }
    }
  }

}
