/*
 * Carries an ApiError's code and message under the NetworkCallback type.
 */
package com.ralbetec.babybus.core.network;

/**
 * The ApiError NetworkCallback hands on.
 */
public class NetworkError extends ApiError {

    public NetworkError(int code, String message) {
        super(code, message);
    }
}
