package com.ralbetec.babybus.android.ad.manager;

/**
 * Stand-in for the ad SDK's ad network manager (the ad SDK is not served).
 */
public interface AdManagerInterface {

    void pause();

    void resume();

    void stop();
}
