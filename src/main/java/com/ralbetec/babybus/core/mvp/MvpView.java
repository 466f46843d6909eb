/*
 * Error callbacks a presenter calls on its view: one with details and one without.
 */
package com.ralbetec.babybus.core.mvp;

import com.ralbetec.babybus.core.network.ApiError;

/**
 * What every presenter may call on its view.
 */
public interface MvpView {

    void onError(ApiError apiError);

    void showError();
}
