package com.ralbetec.babybus.android.videoplay.util;

/**
 * Tells episode albums from other albums by a pattern in the album name.
 */
public class AlbumUtils {

    /** A series told in episodes ("第N季"/"第N集" in its name) rather than a collection of songs. */
    public static boolean isEpisodeAlbum(String albumName) {
        // Needs at least one character between 第 and 季 or 集: "第2季" matches, "第集" does not, and
        // null gives false.
        return albumName != null && albumName.matches(".*第.+[季集].*");
    }
}
