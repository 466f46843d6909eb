/*
 * Carries a failure's code and message from ApiCallback to onFail.
 */
package com.ralbetec.babybus.core.network;

/**
 * A failed request: the envelope's code and message, or the HTTP status (-1 when no answer came).
 */
public class ApiError {

    /**
     * Envelope codes and HTTP statuses share this field, so the same number can mean either.
     */
    public int code;

    public String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
