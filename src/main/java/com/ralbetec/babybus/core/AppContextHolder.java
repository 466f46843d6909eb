/*
 * Static holder of the application context: init sets it and getContext reads it.
 */
package com.ralbetec.babybus.core;

import android.content.Context;

/**
 * Holds the application context for classes that have none of their own.
 */
public class AppContextHolder {
    private static Context context;

    public static void init(Context context) {
        // Storing the application context rather than the one passed avoids holding on to an
        // activity. getContext returns null until init has run.
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Ends the app: its process goes, with every activity.
     */
    public static void clear() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
