package com.ralbetec.babybus.android.ad.bean;

/**
 * Stand-in for the ad SDK's ad network entry (network, ad type) of a place request. No ad
 * network exists here, so the entry keeps nothing.
 */
public class AdManagerBean {

    public AdManagerBean(int platform, int adType) {
    }
}
