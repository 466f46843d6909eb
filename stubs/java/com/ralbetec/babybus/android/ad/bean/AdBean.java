package com.ralbetec.babybus.android.ad.bean;

/**
 * Stand-in for the ad SDK's loaded ad (the ad SDK is not served). The stand-in loads none.
 */
public class AdBean {
    private String position;

    public String getPosition() {
        return position;
    }
}
