/*
 * Holds the one field read from the update answer; it stays null if the answer lacks it.
 */
package com.ralbetec.babybus.android.main.softupdate;

/**
 * Answer of the soft-update info request. An empty DownLoUrl means there is nothing newer.
 */
public class SoftUpdateBean {

    private String DownLoUrl;

    public String getDownLoUrl() {
        return DownLoUrl;
    }
}
