/*
 * Static helpers that read device state for the app: whether a network is connected, the device
 * model and the build channel. All of them use the application context from AppContextHolder, so
 * they work without an Activity.
 */
package com.ralbetec.babybus.core.service.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.util.NetworkUtils;

/**
 * Connection state and the device and channel names the app reports.
 */
public class NetworkChecker {

    public static boolean isConnected() {
        // Connectivity is decided by NetworkUtils, using the application context and not a
        // caller's context.
        return NetworkUtils.isConnected(AppContextHolder.getContext());
    }

    public static String getDeviceName() {
        // Build.MODEL is the model string the device reports, returned as it is.
        return Build.MODEL;
    }

    /**
     * The channel the package was built for (manifest meta-data UMENG_CHANNEL), "" when none.
     */
    public static String getChannelCode() {
        Context context = AppContextHolder.getContext();
        try {
            // GET_META_DATA is needed, because without it the metaData bundle is not loaded.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries, so that case is
            // checked before the lookup.
            String channel = info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure gives the same "" as a missing entry, so callers only check for
            // empty.
            return "";
        }
    }
}
