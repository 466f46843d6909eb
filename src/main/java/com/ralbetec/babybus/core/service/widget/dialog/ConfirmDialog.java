/*
 * AuthenticationPanel that forwards confirm, cancel and close to a ConfirmDialogListener, and
 * reports each dismissal through onDismiss. A wrong answer has no handler, so the only effect the
 * listener sees is the dismissal.
 */
package com.ralbetec.babybus.core.service.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirmation behind the parent check ("输入答案..."): the AuthenticationPanel with HTML content
 * under its title. A wrong answer only closes it.
 */
public class ConfirmDialog extends AuthenticationPanel {

    public ConfirmDialog(Context context, final ConfirmDialogListener listener, boolean cancelable,
                         String title, String htmlContent) {
        super(context, new AuthenticationCallback() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onClose() {
                listener.onClose();
            }

            // Left empty on purpose: the panel has already dismissed itself, and onDismiss below
            // is the only signal the listener gets.
            @Override
            public void onFail() {
            }
        }, cancelable, title, htmlContent);
        // Dismissal follows every path that closes the panel, including confirm, wrong answer,
        // close and cancel, so onDismiss runs after each of them.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
    }
}
