/*
 * Read-only record of one platform entry of an ad place, with its own timing beside the place's
 * timing in AdPlaceBean; because it is Serializable, a whole entry can travel in a Bundle or an
 * Intent. Unset numbers read 0 and unset strings read null.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.io.Serializable;

/**
 * One platform of an ad place, shown in Showpercent of the loads; durations in seconds.
 */
public class PlaceAdInfoBean implements Serializable {
    private int Showpercent;
    private int Duration;
    private int IntervalDuration;
    private int AnimationDuration;
    private int Animation;
    private int AdType;
    private String Arg1;
    private String Arg2;

    public int getShowpercent() {
        return Showpercent;
    }

    public int getDuration() {
        return Duration;
    }

    public int getIntervalDuration() {
        return IntervalDuration;
    }

    public int getAnimationDuration() {
        return AnimationDuration;
    }

    public int getAnimation() {
        return Animation;
    }

    public int getAdType() {
        return AdType;
    }

    public String getArg1() {
        return Arg1;
    }

    public String getArg2() {
        return Arg2;
    }
}
