/*
 * Always returns false, so callers keep third-party ad platforms in every build.
 */
package com.ralbetec.babybus.core.service.common;

/**
 * Whether the channel of this build forbids third-party ad platforms; none of its channels does.
 */
public class AdChannelUtils {

    public static boolean isAdForbidden() {
        return false;
    }
}
