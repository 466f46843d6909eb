/*
 * Static LitePal queries on the VideoCacheBean table, keeping at most one row per video id.
 */
package com.ralbetec.babybus.core.service.video;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The cache table: one row per video.
 */
public class VideoCacheDao {

    public static VideoCacheBean getVideoCache(int videoId) {
        // findLast gives the newest matching row, or null when the video has none.
        return DataSupport.where("videoid = ?", String.valueOf(videoId)).findLast(VideoCacheBean.class);
    }

    /** Marks the cache as used now. */
    public static void updateVideoCache(VideoCacheBean cache) {
        // The row is saved again with only its date changed.
        cache.setDate(System.currentTimeMillis());
        cache.save();
    }

    public static void saveVideoCache(VideoCacheBean cache) {
        // Deleting first keeps one row per video, even when a new bean for the same id is saved.
        DataSupport.deleteAll(VideoCacheBean.class, "videoid = ?", String.valueOf(cache.getVideoId()));
        cache.save();
    }

    public static List<VideoCacheBean> getAll() {
        return DataSupport.findAll(VideoCacheBean.class);
    }
}
