/*
 * Implements the pause check so that it can sit with the other interceptors, but it always returns
 * false. The listener passed in is not kept.
 */
package com.ralbetec.babybus.android.videoplay.interceptor;

import com.ralbetec.babybus.android.videocore.control.PlayInterceptor;
import com.ralbetec.babybus.android.videocore.control.PlayerController;
import com.ralbetec.babybus.android.videoplay.widget.OnInterceptListener;

/**
 * Asked before each pause; every pause goes through.
 */
public class PauseInterceptor implements PlayInterceptor {

    public PauseInterceptor(OnInterceptListener listener) {
    }

    @Override
    public boolean intercept(PlayerController controller) {
        return false;
    }
}
