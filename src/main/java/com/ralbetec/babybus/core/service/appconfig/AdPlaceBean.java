/*
 * Read-only view of one ad place that adds banner timing and a platform list to AdBean; no field
 * has an initializer, so unset numbers read 0 and the list reads null.
 */
package com.ralbetec.babybus.core.service.appconfig;

import java.util.List;

/**
 * An ad place of the config: the AdBean fields, the timing of its banner (seconds) and, when
 * set, the platforms it picks from by their show percent.
 */
public class AdPlaceBean extends AdBean {
    private int IntervalDuration;
    private int AnimationDuration;
    private int Animation;
    private List<PlaceAdInfoBean> PlaceAdInfoList;

    public int getIntervalDuration() {
        return IntervalDuration;
    }

    public int getAnimationDuration() {
        return AnimationDuration;
    }

    public int getAnimation() {
        return Animation;
    }

    public List<PlaceAdInfoBean> getPlaceAdInfoList() {
        return PlaceAdInfoList;
    }
}
