/*
 * Defines the callbacks one download reports through. Subclasses must handle success and failure,
 * while start, cancel and progress default to doing nothing.
 */
package com.ralbetec.babybus.android.download.engine.http.callback;

import com.ralbetec.babybus.android.download.engine.exception.DownloadError;
import com.ralbetec.babybus.android.download.engine.http.DownloadResult;

/**
 * Callbacks of one download, called on the main thread after the handle's state has changed.
 */
public abstract class DownloadListener<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isDownloading) {
    }

    /**
     * Receives the DownloadResult wrapper; the downloaded value is its public result field.
     */
    public abstract void onSuccess(DownloadResult<T> result);

    public abstract void onFailure(DownloadError error, String detailedMessage);
}
