/*
 * Lets DownloadFragment reload a page, switch its edit mode and read how many videos it lists.
 */
package com.ralbetec.babybus.android.downloadmanager;

/**
 * A page of the offline manager, as DownloadFragment drives it.
 */
public interface CacheTabPage {

    void reloadData();

    void setEditMode(boolean editMode);

    boolean isEditMode();

    int getVideoCount();
}
