package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's UMImage: an image resource for a share.
 */
public class UMImage {

    /**
     * The resource id is dropped here; Umeng's UMImage holds it as the image.
     */
    public UMImage(Context context, int resId) {
    }
}
