/*
 * Re-exports CacheStrategy.FIRSTREMOTE so callers can write CacheMode.FIRSTREMOTE for the same
 * enum value.
 */
package com.ralbetec.babybus.core.network.cache.mode;

import com.ralbetec.babybus.core.network.cache.strategy.CacheStrategy;

/**
 * The player's name for CacheStrategy.
 */
public final class CacheMode {

    public static final CacheStrategy FIRSTREMOTE = CacheStrategy.FIRSTREMOTE;
}
