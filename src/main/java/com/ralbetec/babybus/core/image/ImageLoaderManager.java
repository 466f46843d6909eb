/*
 * Singleton that turns ImageLoadOptions into Glide request settings and starts the load into an
 * ImageView. loadGif differs from loadImage only in asking Glide to decode an animated GIF.
 */
package com.ralbetec.babybus.core.image;

import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralbetec.babybus.core.image.option.ImageLoadOptions;

/**
 * Loads still and animated (GIF) images through Glide.
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView imageView, String url, ImageLoadOptions options) {
        // Glide is started with the view's context, so the request follows that context's
        // lifecycle.
        load(Glide.with(imageView.getContext()).load(url), imageView, options);
    }

    public void loadGif(ImageView imageView, String url, ImageLoadOptions options) {
        load(Glide.with(imageView.getContext()).load(url).asGif(), imageView, options);
    }

    private void load(GenericRequestBuilder<String, ?, ?, ?> request, ImageView imageView,
                      ImageLoadOptions options) {
        request.placeholder(options.placeholder).error(options.error);
        // Only SOURCE changes the strategy; a null strategy leaves Glide's own default in place.
        if (options.diskCacheStrategy == ImageLoadOptions.DiskCacheStrategy.SOURCE) {
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }
        // Fading stays off unless the options ask for it.
        if (!options.animated) {
            request.dontAnimate();
        }
        request.into(imageView);
    }
}
