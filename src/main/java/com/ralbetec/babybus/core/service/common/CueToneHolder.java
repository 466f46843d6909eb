/*
 * Loads the cue-tone row once per process and then serves that same object.
 */
package com.ralbetec.babybus.core.service.common;

import org.litepal.crud.DataSupport;

/**
 * Holds the one CueToneBean row: the stored one, or a new one saved on first use.
 */
public class CueToneHolder {
    private static CueToneBean cueTone;

    /**
     * Synchronized so two first callers cannot both create and save a row.
     */
    public static synchronized void preload() {
        if (cueTone == null) {
            cueTone = DataSupport.where().findLast(CueToneBean.class);
            if (cueTone == null) {
                cueTone = new CueToneBean();
                cueTone.save();
            }
        }
    }

    public static CueToneBean getCueTone() {
        preload();
        return cueTone;
    }
}
