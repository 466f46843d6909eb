/*
 * Wraps a download failure's message and cause in a checked exception.
 */
package com.ralbetec.babybus.android.download.engine.exception;

/**
 * An HTTP or file error of a download, handed to DownloadListener.onFailure.
 */
public class DownloadError extends Exception {

    public DownloadError(String message, Throwable cause) {
        super(message, cause);
    }
}
