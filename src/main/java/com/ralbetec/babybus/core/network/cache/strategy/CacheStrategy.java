/*
 * Enum passed to RxTransformers.applyCache; it has a single value.
 */
package com.ralbetec.babybus.core.network.cache.strategy;

/**
 * FIRSTREMOTE: ask the server first and store its answer; when the request fails, answer with
 * the stored copy.
 */
public enum CacheStrategy {
    FIRSTREMOTE
}
