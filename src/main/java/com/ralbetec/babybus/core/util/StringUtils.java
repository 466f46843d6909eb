/*
 * Text helpers: a hash token, an episode label and a span shortcut.
 */
package com.ralbetec.babybus.core.util;

import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * A file-name-safe token for the text: its MD5 in hex.
     */
    public static String encode(String text) {
        try {
            // String.valueOf maps null to "null", and getBytes uses the platform default charset.
            // %032x pads leading zeros, so the result is always 32 hex digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String formatEpisode(int episode) {
        // For example, 3 gives "第3集".
        return "第" + episode + "集";
    }

    public static void setTextSpan(TextView textView, String text, int start, int end) {
        SpanUtils.applySpan(textView, text, start, end);
    }
}
