/*
 * Every debug form ends in d, so changing d changes them all; only info logs at info level.
 */
package com.ralbetec.babybus.core.util;

import android.util.Log;

/**
 * Debug log over android.util.Log; the one-argument forms log under the tag "LogUtils".
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
