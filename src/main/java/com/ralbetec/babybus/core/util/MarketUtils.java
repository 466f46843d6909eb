/*
 * Builds a market: URI from the running package name and hands it to whatever activity handles it.
 * The two manufacturer checks compare Build.MANUFACTURER case-insensitively against a fixed name.
 */
package com.ralbetec.babybus.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Opens this app's page in the device's app market.
 */
public class MarketUtils {

    public static void openMarket(Context context) {
        openMarketForComment(context, null);
    }

    /**
     * Shows failToast (when given) if no market app is installed.
     */
    public static void openMarketForComment(Context context, String failToast) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task, or startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (!TextUtils.isEmpty(failToast)) {
                ToastHelper.show(context, failToast);
            }
        }
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isLetv() {
        return "letv".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
