package com.ralbetec.babybus.core.service.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbetec.babybus.core.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        restart();
    }

    @Test
    public void settingsSurviveARestartAndListenersHearTheirType() throws Exception {
        final List<Integer> heard = new ArrayList<>();
        AppSettings.getInstance().addListener(new SettingListener() {
            @Override
            public void onSettingChanged(int settingType) {
                heard.add(settingType);
            }
        });
        AppSettings.getInstance().setNightSleepEnabled(true);
        AppSettings.getInstance().setBlueFilter(true);
        AppSettings.getInstance().setWatchDuration(30 * 60 * 1000);
        AppSettings.getInstance().setSleepContinued(true);
        assertEquals(3, heard.size());
        assertEquals(AppSettings.TYPE_SLEEP, (int) heard.get(0));
        assertEquals(AppSettings.TYPE_NORMAL, (int) heard.get(1));

        restart();

        AppSettings settings = AppSettings.getInstance();
        assertTrue(settings.isNightSleepEnabled());
        assertTrue(settings.isBlueFilterOpen());
        assertEquals(30 * 60 * 1000, settings.getWatchDuration());
        assertTrue(settings.isSleepContinued());
        // a changed sleep schedule lets the sleep prompt show again
        settings.applySleepMode();
        assertFalse(settings.isSleepContinued());
        // defaults of untouched settings
        assertTrue(settings.isCacheWhilePlaying());
        assertFalse(settings.isMobileNetAllowed());
    }

    @Test
    public void valuesWrittenUnderOneNameAreReadUnderTheOther() {
        AppSettings settings = AppSettings.getInstance();
        // SleepFragment writes, SplashActivity reads; midnight is kept as "24:00"
        settings.setNightSleepTime("24:00");
        settings.setNightRiseTime("06:30");
        settings.setDaySleepEnabled(true);
        settings.setDaySleepTime("12:00");
        settings.setDayRiseTime("14:30");
        assertFalse(settings.isSleepEnabled());
        assertEquals("24:00", settings.getSleepStartTime());
        assertEquals("06:30", settings.getSleepEndTime());
        assertTrue(settings.isNapEnabled());
        assertEquals("12:00", settings.getNapStartTime());
        assertEquals("14:30", settings.getNapEndTime());
        // SettingFragment writes, VideoPlayActivity reads
        settings.setCacheWhilePlaying(false);
        settings.setPlayWithMobileData(true);
        assertFalse(settings.isPlayCacheOpen());
        assertFalse(settings.isCacheOpen());
        assertTrue(settings.isMobileNetAllowed());
        settings.setWatchedTime(5000);
        settings.setWatchedDuration(0);
        assertEquals(0, settings.getWatchedTime());
    }

    /** Drops the process-wide settings, as a new process would start without them. */
    private static void restart() throws Exception {
        Field field = AppSettings.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
