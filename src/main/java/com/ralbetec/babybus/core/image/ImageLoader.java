package com.ralbetec.babybus.core.image;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralbetec.babybus.core.image.config.ImageOptions;

/**
 * Shows images through Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView imageView, String url, ImageOptions options) {
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url)
                .placeholder(options.placeholder)
                .error(options.error);
        if (options.cacheType == ImageOptions.CacheType.SOURCE) {
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }
        request.into(imageView);
    }
}
