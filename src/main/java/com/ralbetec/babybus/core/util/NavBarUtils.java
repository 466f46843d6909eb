/*
 * Each call reads the given activity's window or display at that moment; nothing is cached between
 * calls.
 */
package com.ralbetec.babybus.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Navigation bar colour (Android 5.0 and later), presence and height.
 */
public class NavBarUtils {

    public static void setNavigationBarColor(Activity activity, int color) {
        // Window.setNavigationBarColor exists from API 21, so earlier releases are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public static void setColor(Activity activity, int color) {
        setNavigationBarColor(activity, color);
    }

    /**
     * A navigation bar takes part of the real display, so the usable size is smaller than it.
     */
    public static boolean hasNavigationBar(Activity activity) {
        // getRealMetrics exists only from API 17, so older releases are reported as having no bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // For example, a real height of 1920 against a usable 1794 means 126 pixels are taken, so
        // the answer is true. Width is checked too, for a bar at the side.
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The height comes from the system dimension alone, whether or not a bar is shown. It is 0
        // when the resource is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
