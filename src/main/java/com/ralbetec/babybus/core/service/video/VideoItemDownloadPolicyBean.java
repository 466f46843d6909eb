/*
 * Download policy of a single video: its policy id, definition key, app key and secret.
 * VideoDownloadPolicyCache stores it as JSON under videoId, and VideoPolicyHelper copies policyId,
 * appKey and appSecret into a VideoDetailBean that has no policy.
 */
package com.ralbetec.babybus.core.service.video;

/**
 * The download policy of one video (/Video/GetDownloadPolicy): which policy, definition and keys
 * its download URL is made with.
 */
public class VideoItemDownloadPolicyBean {

    /**
     * Key under which VideoDownloadPolicyCache saves and looks up the policy.
     */
    private int videoId;
    private String policyId;
    private String definitionKey;
    private String appKey;
    private String appSecret;

    public VideoItemDownloadPolicyBean(int videoId, String policyId, String definitionKey, String appKey, String appSecret) {
        this.videoId = videoId;
        this.policyId = policyId;
        this.definitionKey = definitionKey;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
