/*
 * Only start() and pause() act on the return value; the once-a-second call from the ticker ignores
 * it.
 */
package com.ralbetec.babybus.android.videocore.control;

/**
 * Asked by PlayerController before playback starts and once a second while it plays (then
 * controller.isPlaying() is true). Returning true holds a start back; the interceptor tells its
 * own listener why.
 */
public interface PlayInterceptor {

    boolean intercept(PlayerController controller);
}
