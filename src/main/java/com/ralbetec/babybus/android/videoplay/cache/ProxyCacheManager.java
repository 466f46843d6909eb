/*
 * Lazily creates one process-wide manager, whose init builds the cache proxy at most once.
 * getProxy returns null before init has run.
 */
package com.ralbetec.babybus.android.videoplay.cache;

import android.content.Context;

import com.cache.proxy.ProxyCacheServer;

/**
 * Holds the app's one video cache proxy; null until VideoPlayHelper.prepare started it.
 */
public class ProxyCacheManager {

    private static ProxyCacheManager instance;
    private ProxyCacheServer proxy;

    public static synchronized ProxyCacheManager getInstance() {
        if (instance == null) {
            instance = new ProxyCacheManager();
        }
        return instance;
    }

    /**
     * Synchronized so that two first calls cannot both build a proxy. Later calls keep the first
     * proxy and ignore their context.
     */
    public synchronized void init(Context context) {
        if (proxy == null) {
            proxy = new ProxyCacheServer.Builder(context).build();
        }
    }

    public ProxyCacheServer getProxy() {
        return proxy;
    }
}
