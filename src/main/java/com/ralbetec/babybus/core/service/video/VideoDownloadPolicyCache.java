/*
 * Stores download policies as JSON strings in a ConfigStore named "video_download_policy", one
 * entry per video, keyed by the video id as a string. VideoPolicyHelper reads them when a video
 * has no policy of its own.
 */
package com.ralbetec.babybus.core.service.video;

import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.util.ConfigStore;
import com.ralbetec.babybus.core.util.JsonUtils;

/**
 * The download policies fetched so far, by video id, kept across starts.
 */
public class VideoDownloadPolicyCache {

    private static ConfigStore store() {
        // A new ConfigStore is opened on each call, and all of them use the same store name.
        return new ConfigStore(AppContextHolder.getContext(), "video_download_policy");
    }

    public static void save(VideoItemDownloadPolicyBean policy) {
        // Saving for a video that already has an entry overwrites the earlier policy.
        store().putString(String.valueOf(policy.getVideoId()), JsonUtils.toJson(policy));
    }

    /**
     * Null when no policy was saved for the video.
     */
    public static VideoItemDownloadPolicyBean get(int videoId) {
        String json = store().getString(String.valueOf(videoId), null);
        // A stored entry is parsed back with JsonUtils into a new bean on each call.
        return json == null ? null : JsonUtils.fromJson(json, VideoItemDownloadPolicyBean.class);
    }
}
