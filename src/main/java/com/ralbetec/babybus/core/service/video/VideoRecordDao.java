/*
 * Static LitePal access to the play history, keeping one row per video and finding an album's
 * latest play.
 */
package com.ralbetec.babybus.core.service.video;

import org.litepal.crud.DataSupport;

/**
 * The play history table: one row per video, replaced on every play.
 */
public class VideoRecordDao {

    public static void saveRecord(VideoRecordBean record) {
        // Deleting rows with the same video id first keeps one row per video, so playing a video
        // again only moves it forward in the history.
        DataSupport.deleteAll(VideoRecordBean.class, "videoid = ?", String.valueOf(record.getVideoId()));
        record.save();
    }

    /** The album's latest played video, or null. */
    public static VideoRecordBean getRecordByTopicId(int topicId) {
        // Sorting by date ascending and taking the last row gives the newest play of the album; an
        // album with no plays gives null.
        return DataSupport.where("topicid = ?", String.valueOf(topicId)).order("date").findLast(VideoRecordBean.class);
    }
}
