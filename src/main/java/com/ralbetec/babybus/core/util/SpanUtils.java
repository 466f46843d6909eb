/*
 * Colours one range of a text and sets the result on a TextView.
 */
package com.ralbetec.babybus.core.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SpanUtils {
    private static final int HIGHLIGHT_COLOR = 0xFF008AFF;

    /**
     * Shows text with the characters from start to end (exclusive) in the highlight colour.
     */
    public static void applySpan(TextView textView, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // start and end must lie within the text with start no greater than end, or setSpan
        // throws. For example, "Hello world" with 6 and 11 colours "world".
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
