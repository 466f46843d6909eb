/*
 * Starts the video cache proxy through ProxyCacheManager with the app context. Calling it again
 * keeps the proxy already built.
 */
package com.ralbetec.babybus.android.videoplay.helper;

import com.ralbetec.babybus.android.videoplay.cache.ProxyCacheManager;
import com.ralbetec.babybus.core.AppContextHolder;

public class VideoPlayHelper {

    /** Run at start: starts the video cache proxy the player caches through. */
    public static void prepare() {
        ProxyCacheManager.getInstance().init(AppContextHolder.getContext());
    }
}
