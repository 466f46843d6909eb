package com.ralbetec.babybus.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.babybus.core.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArouterHelperTest {
    private static final String[][] ROUTES = {
            {"/videoplay/main", "com.ralbetec.babybus.android.videoplay.VideoPlayActivity"},
            {"/videorecord/main", "com.ralbetec.babybus.android.videorecord.VideoRecordActivity"},
            {"/search/main", "com.ralbetec.babybus.android.search.SearchActivity"},
            {"/setting/main", "com.ralbetec.babybus.android.setting.SettingActivity"},
            {"/setting/web_view", "com.ralbetec.babybus.android.setting.WebViewActivity"},
            {"/main/splash", "com.ralbetec.babybus.android.main.SplashActivity"},
            {"/main/main", "com.ralbetec.babybus.android.main.MainActivity"},
    };

    @Test
    public void eachKnownPathOpensItsActivityWithTheExtras() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        int opened = 0;
        for (String[] route : ROUTES) {
            Bundle bundle = new Bundle();
            bundle.putInt("video_id", 7);
            ArouterHelper.getInstance().build(route[0]).with(bundle).withString("origin", "video_play").navigation();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (!inApp(route[1])) {
                // a screen not in the app opens nothing
                assertNull(route[0], started);
                continue;
            }
            assertEquals(route[1], started.getComponent().getClassName());
            assertEquals(7, started.getIntExtra("video_id", 0));
            assertEquals("video_play", started.getStringExtra("origin"));
            opened++;
        }
        assertTrue(opened > 0);

        ArouterHelper.getInstance().build("/qa/net").navigation();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static boolean inApp(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
