/*
 * Lazily created singleton that hands out the URL provider for a play policy. Every call builds a
 * new VideoUrlFetcher, whatever policy id and keys it is given.
 */
package com.ralbetec.babybus.core.service.video.policy;

import com.ralbetec.babybus.core.service.video.url.VideoUrlFetcher;
import com.ralbetec.babybus.core.service.video.url.VideoUrlProvider;

/**
 * Gives the URL provider of a play policy. Every policy is served by the own server's CDN URL
 * request (VideoUrlFetcher); appKey and appSecret are not needed there.
 */
public class VideoPolicyFactory {

    private static VideoPolicyFactory instance;

    /**
     * synchronized ensures that threads calling at the same time share one instance.
     */
    public static synchronized VideoPolicyFactory getInstance() {
        if (instance == null) {
            instance = new VideoPolicyFactory();
        }
        return instance;
    }

    public VideoUrlProvider create(String policyId, String appKey, String appSecret) {
        // The arguments are ignored, so every policy gets the same kind of provider.
        return new VideoUrlFetcher();
    }
}
