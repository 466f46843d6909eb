/*
 * Holds the two callbacks ConfirmDialog makes; onConfirm follows the confirm button.
 */
package com.ralbetec.babybus.core.widget.dialog;

public interface ConfirmDialogListener {

    void onConfirm();

    /**
     * The cancel button, back or a tap outside (where the dialog allows them).
     */
    void onCancel();
}
