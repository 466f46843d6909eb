package com.ralbetec.babybus.android.ad.bean;

/**
 * Stand-in for the ad SDK's splash ad parameters. No ad is shown, so the values are not kept.
 */
public class AdSplashBean {

    public static class Builder {

        public Builder setShowAdSkipView(boolean show) {
            return this;
        }

        public Builder setBackgroundResource(String url) {
            return this;
        }

        public Builder setButtonResource(String url) {
            return this;
        }

        public AdSplashBean build() {
            return new AdSplashBean();
        }
    }
}
