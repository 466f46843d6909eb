/*
 * Eager singleton that forwards each request path to ApiAPI, where RxTransformers.applyCache reads
 * it as its cache key.
 */
package com.ralbetec.babybus.core.network;

/**
 * The player's name for ApiAPI's request record.
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void addRequestPath(String path) {
        ApiAPI.getInstance().record(path);
    }
}
