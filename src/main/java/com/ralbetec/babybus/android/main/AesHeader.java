/*
 * Supplies a single header named Header per request. Any exception from HeaderUtils propagates to
 * the caller.
 */
package com.ralbetec.babybus.android.main;

import com.ralbetec.babybus.android.main.util.HeaderUtils;

import okhttp3.Headers;

/**
 * The dynamic header of the API services: the client's Header JSON, AES encrypted by HeaderUtils.
 */
public class AesHeader {

    public Headers getHeaders() throws Exception {
        return Headers.of("Header", HeaderUtils.getHeaderInfo());
    }
}
