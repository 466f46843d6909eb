/*
 * Reports whether an activity can no longer take UI work.
 */
package com.ralbetec.babybus.core.util;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

    /**
     * True once the activity is finishing or (Android 4.2 and later) destroyed.
     */
    public static boolean isDestroyed(Activity activity) {
        // A null activity counts as gone, and isDestroyed exists only from API 17, so older
        // releases rely on isFinishing alone.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * Gives the same answer as isDestroyed under another name.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return isDestroyed(activity);
    }
}
