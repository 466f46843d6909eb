/*
 * Writes error messages to the Android log under one fixed tag.
 */
package cn.valvorix.ad.sdk.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class Logger {
    private static final String TAG = "ValvorixAd";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
