/*
 * Immutable load settings, built with Builder and read as public fields by ImageLoaderManager.
 */
package com.ralbetec.babybus.core.image.option;

import android.support.annotation.DrawableRes;

/**
 * How ImageLoaderManager loads an image: placeholder, error image, what the disk cache keeps (the
 * transformed result unless SOURCE) and whether it fades in.
 */
public class ImageLoadOptions {

    /**
     * SOURCE is the only value. Leaving the strategy unset gives null, which keeps Glide's default
     * caching.
     */
    public enum DiskCacheStrategy {
        SOURCE
    }

    public final int placeholder;
    public final int error;
    public final DiskCacheStrategy diskCacheStrategy;
    public final boolean animated;

    /**
     * The builder's values are copied, so later builder calls do not change an instance already
     * built.
     */
    private ImageLoadOptions(Builder builder) {
        placeholder = builder.placeholder;
        error = builder.error;
        diskCacheStrategy = builder.diskCacheStrategy;
        animated = builder.animated;
    }

    public static class Builder {
        /**
         * Unset fields default to 0 for both resources, a null strategy and no fade.
         */
        private int placeholder;
        private int error;
        private DiskCacheStrategy diskCacheStrategy;
        private boolean animated;

        public Builder placeholder(@DrawableRes int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder error(@DrawableRes int error) {
            this.error = error;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public ImageLoadOptions build() {
            return new ImageLoadOptions(this);
        }
    }
}
