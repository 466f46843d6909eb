/*
 * Four no-argument callbacks; an implementer must define every one, as none has a default body.
 */
package com.ralbetec.babybus.core.service.widget.dialog;

/**
 * What a ConfirmDialog reports; onDismiss follows each of the others.
 */
public interface ConfirmDialogListener {

    void onConfirm();

    void onCancel();

    void onClose();

    void onDismiss();
}
