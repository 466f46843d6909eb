package com.umeng.socialize.utils;

import com.umeng.socialize.b.a_2;
import com.umeng.socialize.shareboard.e;

/**
 * Stand-in for Umeng share's board click listener (onclick obfuscated as a).
 */
public interface ShareBoardlistener {

    void a(e platform, a_2 shareMedia);
}
