/*
 * Fired by PlayerController on each connectivity broadcast, without saying what changed.
 */
package com.ralbetec.babybus.android.videocore.control;

public interface OnNetConnectStateChangeListener {

    void onNetConnectStateChanged();
}
