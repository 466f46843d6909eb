/*
 * Each call adds 1000 to the watched time while playing, then checks the total against the watch
 * duration. Once the limit is reached, it tells the listener 0 and holds.
 */
package com.ralbetec.babybus.android.videoplay.interceptor;

import com.ralbetec.babybus.android.videocore.control.PlayInterceptor;
import com.ralbetec.babybus.android.videocore.control.PlayerController;
import com.ralbetec.babybus.android.videoplay.widget.OnInterceptListener;
import com.ralbetec.babybus.core.service.setting.AppSettings;

/**
 * Adds each second of playback to the watched time and holds playback once it reaches the watch
 * duration set in the settings (0 is no limit).
 */
public class WatchTimeInterceptor implements PlayInterceptor {

    private final OnInterceptListener listener;

    public WatchTimeInterceptor(OnInterceptListener listener) {
        this.listener = listener;
    }

    /**
     * Also used without an instance. A duration of 0 or less never runs out; for example, duration
     * 3600000 with 3600000 watched gives true.
     */
    public static boolean isWatchTimeUp() {
        AppSettings settings = AppSettings.getInstance();
        return settings.getWatchDuration() > 0 && settings.getWatchedTime() >= settings.getWatchDuration();
    }

    @Override
    public boolean intercept(PlayerController controller) {
        if (controller.isPlaying()) {
            AppSettings settings = AppSettings.getInstance();
            // The time is counted before the check, so the call that reaches the limit already
            // holds.
            settings.setWatchedTime(settings.getWatchedTime() + 1000);
        }
        if (isWatchTimeUp()) {
            listener.onIntercept(0);
            return true;
        }
        return false;
    }
}
