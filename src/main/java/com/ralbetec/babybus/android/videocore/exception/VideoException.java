/*
 * Carries an int error code beside the message so that error reports can send the code. The code
 * is fixed at construction and read back through getErrorCode.
 */
package com.ralbetec.babybus.android.videocore.exception;

/**
 * A failure to get or play a video, with the code the error reports carry (4001/4002 from the URL
 * request, MediaPlayer's extra code from the player).
 */
public class VideoException extends Exception {

    private final int errorCode;

    public VideoException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
