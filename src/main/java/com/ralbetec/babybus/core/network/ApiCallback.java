/*
 * onStart runs on subscribe, each envelope then goes to onSuccess or onError(ApiError), and
 * completion or a thrown failure ends in onFinish. Subclasses override only the hooks they need.
 */
package com.ralbetec.babybus.core.network;

import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Turns the envelope into callbacks: a success code goes to onSuccess, any other code and every
 * failure to onError(ApiError), which hands on to onFail. onFinish follows the last callback.
 */
public abstract class ApiCallback<T> extends ResponseObserver<ApiResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        onStart();
    }

    @Override
    public void onNext(ApiResponse<T> response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            // A failure code takes the error path without calling onFinish here; onComplete
            // follows and calls it.
            onError(new ApiError(response.code, response.message));
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only HTTP errors carry a status. Network, decryption or parsing failures get -1.
        onError(new ApiError(e instanceof HttpException ? ((HttpException) e).code() : -1, e.getMessage()));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public void onStart() {
    }

    public abstract void onSuccess(ApiResponse<T> response);

    /**
     * An override that does not call super skips onFail.
     */
    public void onError(ApiError error) {
        onFail(error);
    }

    public void onFail(ApiError error) {
    }

    public void onFinish() {
    }
}
