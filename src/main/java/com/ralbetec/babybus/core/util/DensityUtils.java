/*
 * Uses the system display density, not any context's.
 */
package com.ralbetec.babybus.core.util;

import android.content.res.Resources;

/**
 * dp to pixels by the display density.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds: 3 dp at 2.625 gives 8.375, then 8.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
