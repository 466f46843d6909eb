/*
 * Builds the whole dialog in its constructor, including style, layout, size, texts and listeners,
 * so showing it is the only call left. Every exit other than confirm goes through cancel() and the
 * cancel listener.
 */
package com.ralbetec.babybus.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralbetec.babybus.core.R;

/**
 * A message with a cancel and a confirm button.
 */
public class ConfirmDialog extends Dialog {

    /**
     * @param singleButton hides the cancel button
     * @param htmlContent  content is HTML
     * @param widthRatio   the dialog's width as a part of the screen width
     */
    public ConfirmDialog(Context context, String cancelText, String confirmText, String content,
                         final ConfirmDialogListener listener, boolean cancelable,
                         boolean canceledOnTouchOutside, boolean singleButton, boolean htmlContent,
                         float widthRatio) {
        super(context, R.style.common_dialog_panel);
        setContentView(R.layout.common_dialog_confirm);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The width is a share of the screen's pixels, so 1080 × 0.8 gives 864. The height follows
        // the content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.common_confirm_tv_content)).setText(htmlContent ? Html.fromHtml(content) : content);

        // Back, an outside tap and the cancel button all end in cancel(), so onCancel is reported
        // once through this listener for each. The listener must be non-null, as it is called
        // without a check.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        Button cancelButton = findViewById(R.id.common_confirm_btn_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button confirmButton = findViewById(R.id.common_confirm_btn_confirm);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so confirming reports onConfirm
                // only, after the dialog has closed.
                dismiss();
                listener.onConfirm();
            }
        });
    }
}
