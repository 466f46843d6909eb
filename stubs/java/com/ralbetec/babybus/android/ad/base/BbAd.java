package com.ralbetec.babybus.android.ad.base;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (the ad SDK is not served). There are no ad networks
 * here, so init keeps nothing.
 */
public class BbAd {

    public static BbAd init(Context context) {
        return new BbAd();
    }

    public BbAd setLog(boolean log) {
        return this;
    }
}
