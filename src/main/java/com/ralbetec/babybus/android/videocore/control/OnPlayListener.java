/*
 * onError's type is the MediaPlayer what code, or MEDIA_ERROR_UNKNOWN when a source cannot be
 * opened. onNetSpeed only arrives for streamed sources while playing.
 */
package com.ralbetec.babybus.android.videocore.control;

import com.ralbetec.babybus.android.videocore.exception.VideoException;

/**
 * What PlayerController reports. States: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public interface OnPlayListener {

    void onError(int type, VideoException e);

    /** Download speed of the last second, in kB/s. */
    void onNetSpeed(double speed);

    void onPlayStateChanged(int state);

    /** The new video is prepared; called while the state is still 2, before it turns 3. */
    void onTracksChanged();
}
