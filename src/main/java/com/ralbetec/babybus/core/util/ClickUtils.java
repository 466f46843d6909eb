/*
 * Debounces taps app-wide through one shared timestamp.
 */
package com.ralbetec.babybus.core.util;

import android.os.SystemClock;

public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True for a click within 500 ms of the last one counted.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A value of 0 means no click has been counted yet. A fast click leaves lastClickTime
        // alone, so clicks at 1000, 1300 and 1600 ms give false, true, false.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
