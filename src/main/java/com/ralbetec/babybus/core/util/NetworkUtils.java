/*
 * Both checks read the active network only. isConnected uses the caller's context, while
 * getNetworkType uses the one held by AppContextHolder.
 */
package com.ralbetec.babybus.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralbetec.babybus.core.AppContextHolder;

/**
 * Network state. getNetworkType answers "0" none, "1" Wi-Fi (or another unmetered link),
 * "2" 2G, "3" 3G, "4" 4G and later mobile networks.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        // The service is looked up on the application context. No manager or no active network
        // gives null info, which callers treat as not connected.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static String getNetworkType() {
        NetworkInfo info = getActiveInfo(AppContextHolder.getContext());
        if (info == null || !info.isConnected()) {
            return "0";
        }
        // Any active network that is not mobile, such as Wi-Fi or Ethernet, answers "1".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "1";
        }
        // The subtype decides the mobile generation: HSPA gives "3" and EDGE gives "2". LTE, NR
        // and any unknown or later subtype fall to the default "4".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3";
            default:
                return "4";
        }
    }
}
