/*
 * Checked exception that carries a message and the underlying database cause.
 */
package com.ralbetec.babybus.android.download.engine.exception;

/**
 * A database error of the download engine (DownloadDao).
 */
public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
