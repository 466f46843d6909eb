/*
 * Wraps one DownloadInfo in a final field; the info object itself stays mutable.
 */
package com.ralbetec.babybus.android.download;

/**
 * Posted on EventBus whenever a task is added or its state or progress changes.
 */
public class DownloadEvent {

    public final DownloadInfo downloadInfo;

    public DownloadEvent(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}
