/*
 * Each method queries the system afresh. The Wi-Fi methods share one getConnectionInfo lookup on
 * the application context's WifiManager.
 */
package com.ralbetec.babybus.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Device facts for the request header. Values the system does not give are "" (the MAC address
 * may be null).
 */
public class DeviceUtils {

    /**
     * "1" phone, "2" tablet (a large or extra-large screen).
     */
    public static String getDeviceType(Context context) {
        // The mask keeps only the size bits, whose values rise through small, normal, large and
        // xlarge. So large and xlarge give "2", and small or normal give "1".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "2" : "1";
    }

    private static WifiInfo getWifiInfo(Context context) {
        // The service is looked up on the application context. A null manager gives null info,
        // which the callers turn into null or "".
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    public static String getMacAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? null : info.getMacAddress();
    }

    public static String getBssid(Context context) {
        WifiInfo info = getWifiInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    public static String getSerialNumber(Context context) {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }
}
