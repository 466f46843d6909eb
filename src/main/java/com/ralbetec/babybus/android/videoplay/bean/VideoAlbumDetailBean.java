/*
 * Holds the GetTopicDetail answer as read-only fields: the album name, its description and the
 * video list that the player shows.
 */
package com.ralbetec.babybus.android.videoplay.bean;

import com.ralbetec.babybus.core.service.video.VideoDetailBean;

import java.util.List;

/**
 * Answer of GetTopicDetail: the album (topic) name and its videos in play order.
 */
public class VideoAlbumDetailBean {

    private String AlbumName;
    private String Desc;
    /**
     * Desc is what the album intro popup shows under the name.
     */
    private List<VideoDetailBean> List;

    public String getAlbumName() {
        return AlbumName;
    }

    public String getDesc() {
        return Desc;
    }

    public List<VideoDetailBean> getList() {
        return List;
    }
}
