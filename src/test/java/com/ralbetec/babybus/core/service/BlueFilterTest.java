package com.ralbetec.babybus.core.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.main.MainActivity;
import com.ralbetec.babybus.android.main.config.MainPresenter;
import com.ralbetec.babybus.core.service.setting.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BlueFilterTest {

    @Before
    public void openSettings() throws Exception {
        AppSettings.getInstance().load();
        // the start-up the splash runs before the home: it sets up the download engine the offline page reads
        new MainPresenter().start();
        Field engine = DownloadManager.class.getDeclaredField("instance");
        engine.setAccessible(true);
        for (int i = 0; i < 200 && engine.get(null) == null; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void theBroadcastAddsAndRemovesTheOverlayAndTheSettingOpensNewScreensWithIt() {
        AppSettings.getInstance().setBlueFilter(false);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, overlays(home));

        send(home, true);
        assertEquals(1, overlays(home));
        // switched on again while shown: still one overlay
        send(home, true);
        assertEquals(1, overlays(home));
        send(home, false);
        assertEquals(0, overlays(home));

        AppSettings.getInstance().setBlueFilter(true);
        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, overlays(next));
    }

    private static void send(Context context, boolean blueFilter) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.ralbetec.android.action.SWITCH_BLUE_FILTER").putExtra("blueFilter", blueFilter));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Window views tinted with the filter colour. */
    private static int overlays(Activity activity) {
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int count = 0;
        for (View view : windows.getViews()) {
            if (view.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) view.getBackground()).getColor() == 0x26ff9f00) {
                count++;
            }
        }
        return count;
    }
}
