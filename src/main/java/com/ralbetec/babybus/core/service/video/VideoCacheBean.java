/*
 * LitePal model of a video saved whole during playback: its id, name, image, type, definition, the
 * path and size of the cached file, and the time it was last used. VideoCacheDao reads and writes
 * these rows. VideoDownloadHelper turns one into a finished download by moving the file at
 * videoCachePath, then deleting the row.
 */
package com.ralbetec.babybus.core.service.video;

import org.litepal.crud.DataSupport;

/**
 * A video cached completely while it played (a row of its own table); the offline page lists
 * these and the player plays the file instead of streaming.
 */
public class VideoCacheBean extends DataSupport {

    /**
     * Key of the row: saveVideoCache deletes older rows with the same id before saving, so each
     * video has at most one row.
     */
    private int videoId;
    private String videoName;
    private String videoImg;
    private int videoType;
    private String videoDefinition;
    /**
     * Absolute file path; VideoDownloadHelper moves this file into the download folder.
     */
    private String videoCachePath;
    /**
     * Byte size used as the length of the imported download task.
     */
    private long videoFileLength;
    /**
     * Milliseconds since the epoch, set to the current time on each updateVideoCache.
     */
    private long date;

    /**
     * LitePal builds rows read from the table through the no-argument constructor.
     */
    public VideoCacheBean() {
    }

    public VideoCacheBean(int videoId, String videoName, String videoImg, int videoType, String videoDefinition,
                          String videoCachePath, long videoFileLength, long date) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.videoImg = videoImg;
        this.videoType = videoType;
        this.videoDefinition = videoDefinition;
        this.videoCachePath = videoCachePath;
        this.videoFileLength = videoFileLength;
        this.date = date;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getVideoDefinition() {
        return videoDefinition;
    }

    public String getVideoCachePath() {
        return videoCachePath;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
