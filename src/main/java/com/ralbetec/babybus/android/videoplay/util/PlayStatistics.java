/*
 * Sends the player screen's statistics events, labelled with the page, tag, topic id and album
 * name given at construction. requestTime links two calls: onRequestUrl stamps it, and onPlayReady
 * turns it into the wait before playback was ready and then resets it. The album name can be
 * replaced once the album has loaded, and later start events carry the new name.
 */
package com.ralbetec.babybus.android.videoplay.util;

import android.content.Context;

import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;

/**
 * The player screen's statistics: button events, the user's actions, and the time from the URL
 * request to the first frame.
 */
public class PlayStatistics {

    private final Context context;
    private final String page;
    private final String tag;
    private final int topicId;
    private String albumName;
    /**
     * 0 means no request is pending; onPlayReady then reports a wait of 0.
     */
    private long requestTime;

    public PlayStatistics(Context context, String page, String tag, int topicId, String albumName) {
        this.context = context;
        this.page = page;
        this.tag = tag;
        this.topicId = topicId;
        this.albumName = albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void onEvent(String eventKey, String label) {
        ActivityObserverManager.getInstance().onEvent(context, "p001", eventKey, label);
    }

    public void recordAction(String action) {
        ActivityObserverManager.getInstance().onEvent(context, "p002", "play_action", action);
    }

    public void onRequestUrl(String page, VideoDetailBean bean) {
        requestTime = System.currentTimeMillis();
    }

    public void onTracksChanged() {
    }

    /** policyType is -1 when no policy applies. */
    public void onPlayReady(boolean fromDownload, boolean fromCache, int policyType) {
        // Download wins over cache, and cache wins over the policy; with neither source and
        // policyType -1, the source is "policy-1".
        String source = fromDownload ? "download" : fromCache ? "cache" : "policy" + policyType;
        // For a request stamped at 1000 ms and ready at 2500 ms from the cache, the label is
        // "cache_1500". The stamp is cleared next, so a second ready without a new request reports
        // 0.
        long waited = requestTime > 0 ? System.currentTimeMillis() - requestTime : 0;
        requestTime = 0;
        ActivityObserverManager.getInstance().onEvent(context, "p003", "play_ready", source + "_" + waited);
    }

    public void onPlayStart(VideoDetailBean bean) {
        // For page "home", tag "hot", topic 7, album "A" and video "B", the label is
        // "home_hot_7_A_B".
        ActivityObserverManager.getInstance().onEvent(context, "p004", "play_start",
                page + "_" + tag + "_" + topicId + "_" + albumName + "_" + bean.getVideoName());
    }

    public void onPlayComplete(VideoDetailBean bean) {
        ActivityObserverManager.getInstance().onEvent(context, "p005", "play_complete", bean.getVideoId() + "_" + bean.getVideoName());
    }

    public void onPlayFailed(int policyType) {
        ActivityObserverManager.getInstance().onEvent(context, "p014", "play_failed", String.valueOf(policyType));
    }
}
