/*
 * Callback through which a policy-based download reports only that it failed, with the error
 * message.
 */
package com.ralbetec.babybus.core.service.video.callback;

public interface VideoPolicyCallback {

    void onFail(String msg);
}
