/*
 * Envelope filled by the JSON converter; check isSuccess before reading data.
 */
package com.ralbetec.babybus.core.network;

/**
 * The envelope of every server answer: {"code":0,"message":"success","data":...}.
 */
public class ApiResponse<T> {

    public T data;

    public int code;

    public String message;

    public boolean isSuccess() {
        // Only code 0 counts as success, and every other code, positive or negative, is a failure.
        return code == 0;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
