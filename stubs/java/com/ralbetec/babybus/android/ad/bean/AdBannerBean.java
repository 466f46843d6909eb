package com.ralbetec.babybus.android.ad.bean;

/**
 * Stand-in for the ad SDK's banner ad parameters. No ad is shown, so the values are not kept.
 */
public class AdBannerBean {

    public static class Builder {

        public Builder setNeedAnimation(boolean needAnimation) {
            return this;
        }

        public Builder setPosition(String position) {
            return this;
        }

        public Builder setShowDuration(int ms) {
            return this;
        }

        public Builder setIntervalDuration(int ms) {
            return this;
        }

        public Builder setChangeDuration(int ms) {
            return this;
        }

        public Builder setAnimationStyle(int style) {
            return this;
        }

        public Builder setWidth(int px) {
            return this;
        }

        public Builder setHeight(int px) {
            return this;
        }

        public AdBannerBean build() {
            return new AdBannerBean();
        }
    }
}
