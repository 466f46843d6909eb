/*
 * Adapts ApiCallback to the BaseResponse and NetworkError types: each base callback converts its
 * argument and forwards it to the overload a caller writes.
 */
package com.ralbetec.babybus.core.network;

/**
 * ApiCallback with BaseResponse and NetworkError in its callbacks.
 */
public abstract class NetworkCallback<T> extends ApiCallback<T> {

    @Override
    public void onSuccess(ApiResponse<T> response) {
        // Throws ClassCastException unless the object is a BaseResponse.
        onSuccess((BaseResponse<T>) response);
    }

    public abstract void onSuccess(BaseResponse<T> response);

    @Override
    public void onError(ApiError error) {
        onError(new NetworkError(error.code, error.message));
    }

    public void onError(NetworkError error) {
    }
}
