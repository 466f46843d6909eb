/*
 * Flattens the search lists into one row type so headers, albums and videos can share one adapter.
 * getItemType returns the same type field the row is built with, and that value picks the row's
 * layout. SearchResultAdapter reads topicImg, topicName and topicDescribe for albums, and
 * topicImg, videoName and topicName for videos; the other fields stay at 0 or null unless set.
 */
package com.ralbetec.babybus.android.search.bean;

import com.ralbetec.babybus.core.adapter.entity.MultiItem;

/**
 * One row of the search result list: type 0 a section header (title), 1 an album, 2 a video.
 */
public class VideoSearchBean implements MultiItem {

    private String title;
    private int type;
    private int topicId;
    private String topicName;
    private String topicImg;
    private int imgType;
    private String topicDescribe;
    /** 1 儿歌, 2 动画 */
    private int topicType;
    private boolean lastItem;
    private int videoId;
    /** 1 儿歌, 2 动画 */
    private int videoType;
    private String videoName;
    private int topicCurrentNo;

    /**
     * Data rows start empty and are filled through setters, type included.
     */
    public VideoSearchBean() {
    }

    /**
     * Header constructor: only title and type are set, and everything else stays at its default.
     */
    public VideoSearchBean(String title, int type) {
        this.title = title;
        this.type = type;
    }

    /**
     * Returns type itself, so setType also changes the view type the adapter sees.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public String getTopicDescribe() {
        return topicDescribe;
    }

    public void setTopicDescribe(String topicDescribe) {
        this.topicDescribe = topicDescribe;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getTopicCurrentNo() {
        return topicCurrentNo;
    }

    public void setTopicCurrentNo(int topicCurrentNo) {
        this.topicCurrentNo = topicCurrentNo;
    }
}
