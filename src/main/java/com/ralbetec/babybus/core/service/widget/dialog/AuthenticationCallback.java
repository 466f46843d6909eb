/*
 * Callback holding the four ways an AuthenticationPanel can end, one method for each.
 */
package com.ralbetec.babybus.core.service.widget.dialog;

/**
 * What an AuthenticationPanel reports: the right answer (onConfirm), a wrong one (onFail), the
 * panel cancelled with back or a tap outside (onCancel), or closed with its close button (onClose).
 */
public interface AuthenticationCallback {

    void onConfirm();

    void onCancel();

    void onClose();

    void onFail();
}
