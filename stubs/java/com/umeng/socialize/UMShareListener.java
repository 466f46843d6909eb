package com.umeng.socialize;

import com.umeng.socialize.b.a_2;

/**
 * Stand-in for Umeng share's result listener.
 */
public interface UMShareListener {

    void onStart(a_2 platform);

    void onResult(a_2 platform);

    void onError(a_2 platform, Throwable t);

    void onCancel(a_2 platform);
}
