/*
 * Receives screen and event calls from the app and writes each to the Android log at info level,
 * as the event id followed by its key=value pair and, for onEventValue, the number.
 */
package com.ralbetec.babybus.core.service.analysis;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Analytics of screens and events. No analytics service is joined, so every event is recorded
 * to the log under the tag "Analytics".
 */
public class ActivityObserverManager {
    private static final String TAG = "Analytics";
    private static final ActivityObserverManager instance = new ActivityObserverManager();

    public static ActivityObserverManager getInstance() {
        return instance;
    }

    public void onResume(Activity activity) {
        // Only the simple class name is logged, so activities with the same name in different
        // packages read alike.
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public void recordEvent(Context context, String eventId, String key, String value) {
        Log.i(TAG, eventId + " " + key + "=" + value);
    }

    public void recordEvent(Context context, String eventId, String value) {
        Log.i(TAG, eventId + " " + value);
    }

    /**
     * onEvent, trackEvent and reportEvent all forward to recordEvent, so their lines cannot be
     * told apart in the log.
     */
    public void onEvent(Context context, String eventId, String key, String value) {
        recordEvent(context, eventId, key, value);
    }

    public void onEvent(Context context, String eventId, String value) {
        recordEvent(context, eventId, value);
    }

    /**
     * For eventId "play", key "id", value "7" and number 3, this logs "play id=7 value=3".
     */
    public void onEventValue(Context context, String eventId, String key, String value, int number) {
        Log.i(TAG, eventId + " " + key + "=" + value + " value=" + number);
    }

    public void trackEvent(Context context, String eventId, String key, String value) {
        recordEvent(context, eventId, key, value);
    }

    public void reportEvent(Context context, String eventId, String key, String value) {
        recordEvent(context, eventId, key, value);
    }
}
