/*
 * Decides whether a stream about to start is held: true holds it and false lets it go. The answer
 * comes from the network type and the two mobile-data settings.
 */
package com.ralbetec.babybus.android.videoplay.interceptor;

import com.ralbetec.babybus.android.videocore.control.PlayInterceptor;
import com.ralbetec.babybus.android.videocore.control.PlayerController;
import com.ralbetec.babybus.android.videoplay.widget.OnInterceptListener;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.util.NetworkUtils;

/**
 * Before a stream starts, asks for the network check (3) and holds the start without a network,
 * or on mobile data that is neither allowed in the settings nor confirmed. Downloads and cache
 * files play on any network.
 */
public class CacheInterceptor implements PlayInterceptor {

    private final OnInterceptListener listener;

    public CacheInterceptor(OnInterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean intercept(PlayerController controller) {
        // A player already playing or a local source is never held, and the listener is not told.
        if (controller.isPlaying() || controller.isLocalSource()) {
            return false;
        }
        // The listener gets 3 for every start that reaches this point, even when the network type
        // then lets it through.
        listener.onIntercept(3);
        AppSettings settings = AppSettings.getInstance();
        switch (NetworkUtils.getNetworkType()) {
            case "1":
                return false;
            case "2":
            case "3":
            case "4":
                // On types 2 to 4, the start is held only when mobile data is neither allowed nor
                // confirmed; either flag lets it play. Any type other than 1 to 4 falls to default
                // and is held.
                return !settings.isMobileNetAllowed() && !settings.isMobileNetConfirmed();
            default:
                return true;
        }
    }
}
