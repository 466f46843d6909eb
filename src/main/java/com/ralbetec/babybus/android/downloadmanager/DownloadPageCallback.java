/*
 * Lets a page ask its host to refresh the download list or state.
 */
package com.ralbetec.babybus.android.downloadmanager;

/**
 * What the pages ask of DownloadFragment.
 */
public interface DownloadPageCallback {

    void refreshDownloadList();

    void refreshState();
}
