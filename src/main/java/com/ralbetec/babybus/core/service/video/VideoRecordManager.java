/*
 * Reads the full play history from the LitePal table, newest first.
 */
package com.ralbetec.babybus.core.service.video;

import org.litepal.crud.DataSupport;

import java.util.List;

public class VideoRecordManager {

    /** Every history row, latest first (never null). */
    public static List<VideoRecordBean> getVideoRecords() {
        // where() with no condition selects all rows, and "date desc" puts the latest play first.
        return DataSupport.where().order("date desc").find(VideoRecordBean.class);
    }
}
