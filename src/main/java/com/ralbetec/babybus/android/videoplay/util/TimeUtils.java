/*
 * Formats a playback duration given in milliseconds as clock text.
 */
package com.ralbetec.babybus.android.videoplay.util;

import java.util.Locale;

public class TimeUtils {

    /** "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(long ms) {
        // Integer division drops the milliseconds. For example, 3,725,999 ms gives 3725 s, which
        // prints as 1:02:05 (3725 / 3600 = 1, 125 / 60 = 2, 125 % 60 = 5).
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
