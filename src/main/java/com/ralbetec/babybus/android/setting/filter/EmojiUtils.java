/*
 * Both methods are static helpers. One strips emoji from text code point by code point; the other
 * opens QQ through a view intent on a custom URI.
 */
package com.ralbetec.babybus.android.setting.filter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralbetec.babybus.android.setting.R;
import com.ralbetec.babybus.core.service.common.ToastUtils;

/**
 * Text filtering for what the user types, and the QQ user group the settings offer to join.
 */
public class EmojiUtils {

    /** The key QQ gives the user group. */
    private static final String QQ_GROUP_KEY = "YOUR_QQ_GROUP_KEY";

    /**
     * Drops emoji (characters outside the basic plane, the symbol blocks U+2600-U+27BF and the
     * variation selector U+FE0F), which the server cannot store.
     */
    public static String escapeEmoji(String text) {
        StringBuilder out = new StringBuilder();
        // Steps by code point, not by char, so a surrogate pair is judged and skipped as one unit.
        // For "a", U+1F600, "b" it keeps "a", drops the pair (i += 2) and returns "ab". Null text
        // throws.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!Character.isSupplementaryCodePoint(codePoint) && (codePoint < 0x2600 || codePoint > 0x27BF) && codePoint != 0xFE0F) {
                out.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }

    public static void joinUserGroup(Context context) {
        openQqAgent(context);
    }

    /** Opens QQ on the user group; without QQ a toast asks for it. */
    public static void openQqAgent(Context context) {
        // The group key is appended as the last, already-encoded query value of the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + QQ_GROUP_KEY));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context, context.getString(R.string.setting_need_qq));
        }
    }
}
