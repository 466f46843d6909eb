package com.ralbetec.babybus.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.service.util.NetworkChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void networkTypeTellsWifiFromMobileAndNone() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(manager).setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, 0, true));
        assertEquals("1", NetworkUtils.getNetworkType());
        assertTrue(NetworkChecker.isConnected());

        shadowOf(manager).setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true));
        assertEquals("4", NetworkUtils.getNetworkType());
        shadowOf(manager).setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true));
        assertEquals("3", NetworkUtils.getNetworkType());
        shadowOf(manager).setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true));
        assertEquals("2", NetworkUtils.getNetworkType());

        shadowOf(manager).setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, 0, false));
        assertEquals("0", NetworkUtils.getNetworkType());
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("0", NetworkUtils.getNetworkType());
        assertFalse(NetworkChecker.isConnected());
    }

    private static NetworkInfo info(int type, int subType, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subType, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
