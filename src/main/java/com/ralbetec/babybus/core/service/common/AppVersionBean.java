/*
 * LitePal model with one string; oldVersion stays null until a caller sets it, and saving the row
 * is left to the caller.
 */
package com.ralbetec.babybus.core.service.common;

import org.litepal.crud.DataSupport;

/**
 * The app version recorded at the last version check; one row, kept through LitePal.
 */
public class AppVersionBean extends DataSupport {
    private String oldVersion;

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }
}
