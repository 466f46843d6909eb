/*
 * A DialogButton whose look defaults to highlighted; a plain button swaps in the plain text colour
 * and background.
 */
package com.ralbetec.babybus.core.service.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.ralbetec.babybus.core.service.R;
import com.ralbetec.babybus.core.service.widget.commondialog.DialogButton;

/**
 * A button of the comment prompt: highlighted (the way to the comment) or plain.
 */
public class CommentDialogButton extends DialogButton {

    public CommentDialogButton(Context context, String text) {
        // The two-argument form builds the highlighted button.
        this(context, text, true);
    }

    public CommentDialogButton(Context context, String text, boolean highlighted) {
        super(context, text);
        // These fields are assigned after super(context, text), so they replace whatever
        // DialogButton's constructor left in them; a highlighted button keeps those values.
        if (!highlighted) {
            textColor = ContextCompat.getColor(context, R.color.common_dialog_btn_text_plain);
            background = ContextCompat.getDrawable(context, R.drawable.common_dialog_btn_bg_plain);
        }
    }
}
