/*
 * Sends download engine errors, with their throwable, to the Android error log under one fixed
 * tag.
 */
package com.ralbetec.babybus.android.download.engine.util;

import android.util.Log;

public class DownloadLogger {

    private static final String TAG = "DownloadEngine";

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
