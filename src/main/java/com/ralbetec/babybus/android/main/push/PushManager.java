/*
 * Lazily created singleton that starts one of two push SDKs. initXiaomiPush registers with MiPush
 * only when called in the app's main process, then routes the SDK's log output to LogUtils under
 * the pushlog tag. initJPush turns JPush debug mode off and then initialises it.
 */
package com.ralbetec.babybus.android.main.push;

import android.app.ActivityManager;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ralbetec.babybus.android.main.MainApplication;
import com.ralbetec.babybus.core.util.LogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushManager {
    private static PushManager instance;

    public static PushManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }

        return instance;
    }

    public void initXiaomiPush() {
        if (isMainProcess()) {
            MiPushClient.registerPush(MainApplication.getAppContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        LoggerInterface loggerInterface = new LoggerInterface() {
            @Override
            public void log(String content, Throwable t) {
                LogUtils.log("pushlog",content);
                LogUtils.log("pushlog", t.getMessage());
            }

            @Override
            public void log(String content) {
                LogUtils.log("pushlog",content);
            }
        };

        Logger.setLogger(MainApplication.getAppContext(), loggerInterface);
    }


    // 是否是主进程
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) MainApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = MainApplication.getAppContext().getPackageName();
        int myPid = android.os.Process.myPid();
        // The process counts as main only if the entry with this pid has exactly the package name.
        // A secondary process named, say, package:push does not match, so the method returns
        // false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(MainApplication.getAppContext());
    }
}
