/*
 * Reads this app's own package record from the package manager on every call, with nothing cached
 * between calls.
 */
package com.ralbetec.babybus.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version name and code from its package info.
 */
public class AppUtils {

    /**
     * Flag 0 asks for no extra sections. A missing record for the app's own package name becomes
     * an unchecked IllegalStateException instead of a checked exception.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }
}
