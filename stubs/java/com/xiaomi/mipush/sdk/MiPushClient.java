package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for MiPush's client API (MiPush is not served). registerPush records the app id the
 * app registered with; nothing is handed on by itself: the register result and messages reach
 * the app's PushMessageReceiver only as broadcasts (as the service would send them).
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static String registeredAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static String getRegisteredAppId() {
        return registeredAppId;
    }
}
