/*
 * Looks up the version row for the version check.
 */
package com.ralbetec.babybus.core.service.common;

import org.litepal.crud.DataSupport;

public class AppVersionHelper {

    /**
     * The stored row, or a new unsaved one (no old version) on the first launch.
     */
    public static AppVersionBean getVersionBean() {
        // findLast takes the newest row when several exist, and gives null on an empty table.
        AppVersionBean bean = DataSupport.where().findLast(AppVersionBean.class);
        return bean != null ? bean : new AppVersionBean();
    }
}
