/*
 * Static helpers for videos listed on the home page: one forms the token the player reads from a
 * video's url, the other starts a policy-based download through VideoPolicyHelper.
 */
package com.ralbetec.babybus.core.service.video;

import android.content.Context;

import com.ralbetec.babybus.core.service.video.callback.DownloadCallback;
import com.ralbetec.babybus.core.service.video.callback.VideoPolicyCallback;

/**
 * Video token and download of a video the home page lists.
 */
public class VideoHelper {

    /**
     * The token is the part of the video url after "://" ("bbvideo://t211" gives "t211"), as the
     * player reads it.
     */
    public static String createVideoToken(VideoDetailBean bean) {
        // A null url gives an empty array, so the videoToken fallback is used.
        String[] parts = bean.getUrl() == null ? new String[0] : bean.getUrl().split("://");
        return parts.length > 1 ? parts[1] : bean.getVideoToken();
    }

    /**
     * Downloads the video under its download policy.
     */
    public static void download(Context context, VideoDetailBean bean, final DownloadCallback callback) {
        VideoPolicyHelper.download(context, bean, new VideoPolicyCallback() {
            @Override
            public void onFail(String msg) {
                // The callback is called without a null check, so callers must pass one; it hears
                // only failures.
                callback.onFailed(msg);
            }
        });
    }
}
