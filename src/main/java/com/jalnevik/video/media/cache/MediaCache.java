/*
 * Declares the operations of a media cache: pre-caching a list of URLs, cancelling one or all
 * caching, releasing the cache or its tasks, and checking whether a URL is present.
 */
package com.jalnevik.video.media.cache;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public interface MediaCache {
    @NonNull
    void cancelAllCache();

    @NonNull
    void cancelCache(@NonNull String url);

    @NonNull
    void preCacheVideo(@NonNull final ArrayList<String> urls);

    @NonNull
    void releaseCache();

    @NonNull
    void releaseCacheTask();

    @NonNull
    boolean hasInCache(String url);
}
