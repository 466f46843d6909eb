/*
 * Status bar helpers that act on the given activity's window or on the context's resources.
 */
package com.ralbetec.babybus.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Status bar colour (Android 5.0 and later) and height.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        // setStatusBarColor exists from API 21, so earlier releases keep their colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the system defines no such dimension, so 0 pixels is returned.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
