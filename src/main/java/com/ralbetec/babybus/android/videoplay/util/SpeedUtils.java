/*
 * Maps a definition key to the lowest download speed in kB/s at which that definition plays
 * without stalling.
 */
package com.ralbetec.babybus.android.videoplay.util;

public class SpeedUtils {

    /** The speed in kB/s below which a definition stalls: "1" standard, "2" high, "3" super. */
    public static double getMinSpeed(String definitionKey) {
        if ("1".equals(definitionKey)) {
            return 60;
        } else if ("2".equals(definitionKey)) {
            return 120;
        } else if ("3".equals(definitionKey)) {
            return 200;
        }
        // Any other key, null included, gets 0, so no speed counts as too slow.
        return 0;
    }
}
