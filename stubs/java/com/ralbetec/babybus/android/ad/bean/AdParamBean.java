package com.ralbetec.babybus.android.ad.bean;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's load parameters. Only the platform, which the callers read back, is
 * kept; no ad is shown, so the rest is not.
 */
public class AdParamBean {
    private int platform;

    public int getPlatform() {
        return platform;
    }

    public static class Builder {
        private int platform;

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setPlaceId(String placeId) {
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setPlatformAppId(String appId) {
            return this;
        }

        public Builder setPlatformPlaceId(String placeId) {
            return this;
        }

        public Builder setCanReload(boolean canReload) {
            return this;
        }

        public Builder setLoadFailed(boolean loadFailed) {
            return this;
        }

        public Builder setAdContainerView(ViewGroup container) {
            return this;
        }

        public Builder setAdSplashBean(AdSplashBean splashBean) {
            return this;
        }

        public Builder setAdBannerBean(AdBannerBean bannerBean) {
            return this;
        }

        public AdParamBean build() {
            AdParamBean bean = new AdParamBean();
            bean.platform = platform;
            return bean;
        }
    }
}
