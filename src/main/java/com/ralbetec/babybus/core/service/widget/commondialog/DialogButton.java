/*
 * Holds one CommonDialog button: its fixed text, an optional click listener, and a text colour and
 * background. The colour and background are loaded from the common dialog resources when the
 * button is created. The dialog reads all four through the getters when it draws the button.
 */
package com.ralbetec.babybus.core.service.widget.commondialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralbetec.babybus.core.service.R;

/**
 * A button of CommonDialog: its text, tap, text colour and background.
 */
public class DialogButton {

    private final String text;
    /**
     * Stays null until setOnClick is called.
     */
    private View.OnClickListener onClickListener;
    /**
     * textColor and background are protected, so subclasses can replace the default resource
     * values.
     */
    protected int textColor;
    protected Drawable background;

    public DialogButton(Context context, String text) {
        this.text = text;
        textColor = ContextCompat.getColor(context, R.color.common_dialog_btn_text);
        background = ContextCompat.getDrawable(context, R.drawable.common_dialog_btn_bg);
    }

    public void setOnClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public int getTextColor() {
        return textColor;
    }

    public Drawable getBackground() {
        return background;
    }
}
