package com.ralbetec.babybus.android.ad.util;

import com.ralbetec.babybus.android.ad.manager.AdManagerInterface;

/**
 * Stand-in for the ad SDK's helper that gives the manager of an ad network. No ad network
 * exists here, so there is no manager.
 */
public class CommonUtil {

    public static AdManagerInterface getAdManagerInterface(int platform, int adType) {
        return null;
    }
}
