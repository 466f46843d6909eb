package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Stand-in for MiPush's log setup: takes the app's log sink; the stand-in logs nothing.
 */
public class Logger {

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
    }
}
