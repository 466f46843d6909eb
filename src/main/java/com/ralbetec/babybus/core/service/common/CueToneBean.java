/*
 * LitePal model of two played flags, both false on a new row; the setters change only the object,
 * so a caller must save it to keep the change.
 */
package com.ralbetec.babybus.core.service.common;

import org.litepal.crud.DataSupport;

/**
 * Whether today's nap and night cue tones have played; one row, kept through LitePal.
 */
public class CueToneBean extends DataSupport {
    private boolean playedSleepDay;
    private boolean playedSleepNight;

    public void setPlayedSleepDay(boolean playedSleepDay) {
        this.playedSleepDay = playedSleepDay;
    }

    public void setPlayedSleepNight(boolean playedSleepNight) {
        this.playedSleepNight = playedSleepNight;
    }
}
