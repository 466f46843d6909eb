/*
 * Interface for fetching a video's play URL as an RxJava Observable. The player calls it through
 * getPlayUrl, which maps its own argument names onto fetchVideoUrl.
 */
package com.ralbetec.babybus.core.service.video.url;

import io.reactivex.Observable;

/**
 * Gives the play URL of a video under one policy.
 */
public interface VideoUrlProvider {

    /**
     * Emits the URL of the video under the given policy; errors come through the Observable.
     */
    Observable<String> fetchVideoUrl(int videoId, String skipType, String aid, String policyId);

    /** The player's name for fetchVideoUrl: the definition key goes in as skipType, the token as aid. */
    default Observable<String> getPlayUrl(int videoId, String definitionKey, String token, String policyId) {
        return fetchVideoUrl(videoId, definitionKey, token, policyId);
    }
}
