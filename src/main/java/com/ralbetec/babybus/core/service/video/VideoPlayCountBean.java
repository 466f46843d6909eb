/*
 * LitePal row recording one playback for statistics. It holds the topic and video, how the play
 * ended, the seconds watched, the start time, definition and policy, plus three fields that carry
 * the video id when a condition held and 0 otherwise. Only the video id, the finish type and the
 * seconds can be read back.
 */
package com.ralbetec.babybus.core.service.video;

import org.litepal.crud.DataSupport;

/**
 * One play of a video as counted for the statistics: how it ended (1 finished, 0 not), the seconds
 * watched, the source and whether more than a third / two thirds were seen (the video id, or 0).
 */
public class VideoPlayCountBean extends DataSupport {

    private int topicId;
    private int videoId;
    /**
     * 1 means the play finished, 0 means it did not.
     */
    private int playFinishType;
    private int watchedSeconds;
    /**
     * Stored as text, in whatever format the caller passes.
     */
    private String playStartTime;
    private String videoDefinition;
    private String policyId;
    private int videoIdCache;
    /**
     * The video id when more than a third of the video was watched, otherwise 0; the next field
     * works the same way for two thirds.
     */
    private int videoIdOverOneThird;
    private int videoIdOverTwoThirds;

    /**
     * LitePal needs the no-argument constructor to build rows read from the table.
     */
    public VideoPlayCountBean() {
    }

    public VideoPlayCountBean(int topicId, int videoId, int playFinishType, int watchedSeconds, String playStartTime,
                              String videoDefinition, String policyId, int videoIdCache, int videoIdOverOneThird,
                              int videoIdOverTwoThirds) {
        this.topicId = topicId;
        this.videoId = videoId;
        this.playFinishType = playFinishType;
        this.watchedSeconds = watchedSeconds;
        this.playStartTime = playStartTime;
        this.videoDefinition = videoDefinition;
        this.policyId = policyId;
        this.videoIdCache = videoIdCache;
        this.videoIdOverOneThird = videoIdOverOneThird;
        this.videoIdOverTwoThirds = videoIdOverTwoThirds;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getPlayFinishType() {
        return playFinishType;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }
}
