/*
 * Singleton that hands one request path from the code making the request to the cache step.
 */
package com.ralbetec.babybus.core.network;

/**
 * Records the path of the request about to be made; RxTransformers.applyCache keys the stored
 * copy of its answer by it.
 */
public class ApiAPI {

    private static final ApiAPI INSTANCE = new ApiAPI();

    private String path;

    public static ApiAPI getInstance() {
        return INSTANCE;
    }

    public void record(String path) {
        this.path = path;
    }

    /** The recorded path, handed out once. */
    public String takePath() {
        // Clearing on read makes a second take return null, so one recorded path never keys two
        // answers.
        String recorded = path;
        path = null;
        return recorded;
    }
}
