package com.cache.proxy;

import java.io.File;

/**
 * Stand-in for the video cache's progress listener (a fork of AndroidVideoCache; not served).
 * localUrl is the cache file's URL.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, String localUrl, int percentsAvailable);
}
