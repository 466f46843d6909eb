package com.ralbetec.babybus.android.download;

/**
 * Posted on EventBus whenever a task is added or its state or progress changes.
 */
public class DownloadEvent {

    public final DownloadInfo downloadInfo;
    /** The same task; the home page's rows read it under this name. */
    public final DownloadInfo task;

    public DownloadEvent(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        this.task = downloadInfo;
    }
}
