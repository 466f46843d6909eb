/*
 * Callback through which a download reports only that it failed, with a message that may be null.
 */
package com.ralbetec.babybus.core.service.video.callback;

public interface DownloadCallback {

    void onFailed(String msg);
}
