/*
 * Single-method callback; the int passed says which interceptor held playback.
 */
package com.ralbetec.babybus.android.videoplay.widget;

/**
 * Told by the play interceptors why playback is held: 0 watch time up, 1 night sleep, 2 nap,
 * 3 network check before a stream.
 */
public interface OnInterceptListener {

    void onIntercept(int interType);
}
