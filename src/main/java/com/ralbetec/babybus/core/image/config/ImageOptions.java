package com.ralbetec.babybus.core.image.config;

import android.support.annotation.DrawableRes;

/**
 * How ImageLoader shows an image: placeholder while loading, error image, and what the disk cache
 * keeps (the transformed result unless SOURCE).
 */
public class ImageOptions {

    public enum CacheType {
        SOURCE
    }

    public final int placeholder;
    public final int error;
    public final CacheType cacheType;

    private ImageOptions(Builder builder) {
        placeholder = builder.placeholder;
        error = builder.error;
        cacheType = builder.cacheType;
    }

    public static class Builder {
        private int placeholder;
        private int error;
        private CacheType cacheType;

        public Builder placeholder(@DrawableRes int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder error(@DrawableRes int error) {
            this.error = error;
            return this;
        }

        public Builder cacheType(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
