/*
 * Serializable bean holding one video in the app. It carries the server fields (id, name, image,
 * token, url, type, definition, play policies, download policy and its keys) and the state the
 * lists keep for it (cache path and size, position, selected, switched). VideoPolicyHelper reads
 * it to build a download and may fill in its policy fields. VideoHelper reads the url or token to
 * form the token the player uses. Since the bean is Serializable, every object it holds,
 * VideoPolicyBean included, must be Serializable too.
 */
package com.ralbetec.babybus.core.service.video;

import java.io.Serializable;
import java.util.List;

/**
 * One video: what the server gives for it (GetTopicDetail list items) and what the lists showing it
 * keep (cache path and size, row position, selection). Serializable: it travels in "play_list".
 */
public class VideoDetailBean implements Serializable {

    private int videoId;
    private String videoName;
    private String videoImg;
    /**
     * Fallback token: VideoHelper.createVideoToken returns it when url is null or has no "://".
     */
    private String videoToken;
    /** "scheme://token"; the player takes the token from it. */
    private String url;
    /** 1 song, 2 cartoon. */
    private int videoType;
    /**
     * Has only a getter, so the value arrives when the object is deserialized.
     */
    private int videoNo;
    /**
     * Sent as the definition key when the play URL is requested, and stored with the download
     * task.
     */
    private String videoDefinition;
    /**
     * Play policies of the video, one VideoPolicyBean per policy.
     */
    private List<VideoPolicyBean> videoPolicy;
    /**
     * Empty or null means that VideoPolicyHelper.download takes the policy saved for this video,
     * if there is one.
     */
    private String downloadPolicyId;
    /**
     * appKey and appSecret are replaced together with downloadPolicyId, so they always belong to
     * the same policy.
     */
    private String appKey;
    private String appSecret;
    private int state;
    /**
     * Cache path and file length are kept so a list can show or use an already cached file.
     */
    private String videoCachePath;
    private long videoFileLength;
    /** "first", "middle" or "last" in its list. */
    private String position;
    private boolean selected;
    private boolean switched;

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

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoNo() {
        return videoNo;
    }

    public String getVideoDefinition() {
        return videoDefinition;
    }

    public void setVideoDefinition(String videoDefinition) {
        this.videoDefinition = videoDefinition;
    }

    /** The list itself (the player changes it in place). */
    public List<VideoPolicyBean> getVideoPolicy() {
        return videoPolicy;
    }

    public String getDownloadPolicyId() {
        return downloadPolicyId;
    }

    public void setDownloadPolicyId(String downloadPolicyId) {
        this.downloadPolicyId = downloadPolicyId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVideoCachePath() {
        return videoCachePath;
    }

    public void setVideoCachePath(String videoCachePath) {
        this.videoCachePath = videoCachePath;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }

    public void setVideoFileLength(long videoFileLength) {
        this.videoFileLength = videoFileLength;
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

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }
}
