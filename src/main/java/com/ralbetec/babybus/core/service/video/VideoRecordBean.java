/*
 * LitePal row for one entry of the play history: topic, column, album name, video id, name, token,
 * type and image, plus the play date. It also holds position and selected, which the history list
 * uses. compareTo orders rows by date, oldest first, matching the date ordering used in
 * VideoRecordDao and VideoRecordManager.
 */
package com.ralbetec.babybus.core.service.video;

import org.litepal.crud.DataSupport;

/**
 * One played video in the play history (a row of its own table). Ordered by play date, so a
 * reverse sort puts the latest first.
 */
public class VideoRecordBean extends DataSupport implements Comparable<VideoRecordBean> {

    /**
     * Album key that VideoRecordDao.getRecordByTopicId filters on.
     */
    private int topicId;
    private int columnId;
    private String albumName;
    /**
     * Key that VideoRecordDao.saveRecord uses to replace the earlier row of the same video.
     */
    private int videoId;
    private String videoName;
    private String videoToken;
    private int videoType;
    private String videoImg;
    /**
     * Play time in milliseconds; it has only a setter and is the sort key in compareTo and in
     * queries.
     */
    private long date;
    /** "last" on the last row of a list. */
    private String position;
    /**
     * Selection state used by the history list.
     */
    private boolean selected;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(VideoRecordBean other) {
        // Compares the long values directly rather than subtracting them, so large gaps cannot
        // overflow an int: dates 100 and 200 give -1, equal dates give 0.
        return date < other.date ? -1 : (date == other.date ? 0 : 1);
    }
}
