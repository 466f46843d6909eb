package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's UMImage (obfuscated as media.g): an image resource for a share.
 */
public class g {

    public g(Context context, int resId) {
    }
}
