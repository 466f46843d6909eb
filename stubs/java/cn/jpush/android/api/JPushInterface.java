package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's client API (JPush is not served). init records that the app registered
 * with the service; nothing is handed on by itself: registration ids and messages reach the
 * app's receiver only as broadcasts with these actions and extras (as the service would send
 * them).
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean started;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        started = true;
    }

    public static boolean isPushStopped(Context context) {
        return !started;
    }
}
