/*
 * Serializable bean describing one play policy of a video. It holds the policy id, the definition
 * key sent when the URL is requested, the app key and secret, and a policyType index that the
 * player sets.
 */
package com.ralbetec.babybus.core.service.video;

import java.io.Serializable;

/**
 * One way to get a video's play URL: the policy id, its definition key and the keys the policy
 * needs. policyType is the policy's index in its video's list (the player sets it).
 */
public class VideoPolicyBean implements Serializable {

    /**
     * Only policyType has a setter, so the other values arrive when the object is deserialized.
     */
    private String policyId;
    private int policyType;
    /**
     * Passed as definitionKey to VideoUrlProvider.getPlayUrl, which sends it as skipType.
     */
    private String definitionKey;
    private String appKey;
    private String appSecret;

    public String getPolicyId() {
        return policyId;
    }

    public int getPolicyType() {
        return policyType;
    }

    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }

    public String getDefinitionKey() {
        return definitionKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
