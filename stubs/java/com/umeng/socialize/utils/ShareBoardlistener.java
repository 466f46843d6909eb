package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Stand-in for Umeng share's board click listener.
 */
public interface ShareBoardlistener {

    void onclick(SnsPlatform platform, SHARE_MEDIA shareMedia);
}
