/*
 * Wraps the value a finished download delivers, fixed once the object is built.
 */
package com.ralbetec.babybus.android.download.engine.http;

/**
 * What a finished download gives its listener: the downloaded file.
 */
public class DownloadResult<T> {

    public final T result;

    public DownloadResult(T result) {
        this.result = result;
    }
}
