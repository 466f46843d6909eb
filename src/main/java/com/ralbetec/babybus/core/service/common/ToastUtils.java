/*
 * Shows toasts through the application context so they do not hold the calling activity; show and
 * showToast give the platform's plain short toast, while showAt builds its own TextView with white
 * text.
 */
package com.ralbetec.babybus.core.service.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.babybus.core.util.DensityUtils;

/**
 * Short toasts on the application context; showAt places one with its own background colour.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showAt(Context context, String text, int duration, int bgColor, int gravity,
                              int xOffset, int yOffset) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(bgColor);
        // Padding is 12dp left and right and 6dp top and bottom, converted to pixels.
        view.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(6), DensityUtils.dp2px(12), DensityUtils.dp2px(6));
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        // duration is passed as is, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG; the
        // offsets below are in pixels.
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
