/*
 * Stores a play count row and then sends it as a p007 play_count event.
 */
package com.ralbetec.babybus.android.videoplay.bean;

import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.video.VideoPlayCountBean;

public class PlayCountRecorder {

    /** Keeps the count row and reports it as "videoId_finishType_watchedSeconds". */
    public static void save(VideoPlayCountBean bean) {
        bean.save();
        // For video 12, finish type 1 and 30 watched seconds, the label is "12_1_30".
        ActivityObserverManager.getInstance().onEvent(AppContextHolder.getContext(), "p007", "play_count",
                bean.getVideoId() + "_" + bean.getPlayFinishType() + "_" + bean.getWatchedSeconds());
    }
}
