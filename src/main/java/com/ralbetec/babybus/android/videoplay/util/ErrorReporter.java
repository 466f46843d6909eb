package com.ralbetec.babybus.android.videoplay.util;

import android.content.Context;

import com.ralbetec.babybus.android.videocore.exception.VideoException;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;

/**
 * Sends play failures and request failures as p014 events, labelled with the policy id and the
 * failure's code or message.
 */
public class ErrorReporter {

    public static void reportPlayError(Context context, VideoException e, String policyId) {
        ActivityObserverManager.getInstance().onEvent(context, "p014", "play_error", policyId + "_" + e.getErrorCode());
    }

    public static void reportRequestError(Context context, Throwable e, String policyId) {
        // A null message still concatenates, giving a label such as "5_null".
        ActivityObserverManager.getInstance().onEvent(context, "p014", "request_error", policyId + "_" + e.getMessage());
    }
}
