/*
 * Works out the sleep mode from the clock and the settings on each call. While a mode is on, it
 * holds playback and tells the listener the mode. Once the mode is back to 0, it clears the
 * continue flag so that the next sleep time asks again.
 */
package com.ralbetec.babybus.android.videoplay.interceptor;

import android.text.format.DateFormat;

import com.ralbetec.babybus.android.videocore.control.PlayInterceptor;
import com.ralbetec.babybus.android.videocore.control.PlayerController;
import com.ralbetec.babybus.android.videoplay.widget.OnInterceptListener;
import com.ralbetec.babybus.core.service.setting.AppSettings;

/**
 * Holds playback in the night sleep (1) and nap (2) times of the settings, unless the sleep
 * prompt was passed in this time; the pass is forgotten once the time is over.
 */
public class FunInterceptor implements PlayInterceptor {

    private final OnInterceptListener listener;

    public FunInterceptor(OnInterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean intercept(PlayerController controller) {
        AppSettings settings = AppSettings.getInstance();
        int sleepMode = getSleepMode(settings);
        if (sleepMode == 0) {
            if (settings.isSleepContinued()) {
                settings.setSleepContinued(false);
            }
            return false;
        }
        // A passed prompt lets playback go for the rest of this sleep or nap time.
        if (settings.isSleepContinued()) {
            return false;
        }
        listener.onIntercept(sleepMode);
        return true;
    }

    /** 0 awake, 1 sleep, 2 nap; the same times as the splash screen's check. */
    private int getSleepMode(AppSettings settings) {
        // Zero-padded HH:mm strings compare in time order, so compareTo works as a time
        // comparison.
        String now = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
        // Sleep is the span outside [end, start]. With start 21:00 and end 07:00, 22:00 is sleep
        // and 12:00 is not; the two bounds themselves count as awake.
        if (settings.isSleepEnabled() && !(now.compareTo(settings.getSleepStartTime()) <= 0
                && now.compareTo(settings.getSleepEndTime()) >= 0)) {
            return 1;
        }
        // Nap bounds are exclusive: with 12:00 to 14:00, 12:00 is awake and 12:01 is nap. Sleep is
        // checked first, so it wins where the two overlap.
        if (settings.isNapEnabled() && now.compareTo(settings.getNapStartTime()) > 0
                && now.compareTo(settings.getNapEndTime()) < 0) {
            return 2;
        }
        return 0;
    }
}
