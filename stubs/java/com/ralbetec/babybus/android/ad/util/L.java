package com.ralbetec.babybus.android.ad.util;

import android.util.Log;

/**
 * Stand-in for the ad SDK's log helper.
 */
public class L {

    public static void i(String msg) {
        Log.i("BbAd", msg);
    }
}
