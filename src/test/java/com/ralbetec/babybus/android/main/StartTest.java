/*
 * Tests the app's start: MainApplication's static state, SplashActivity's background start-up work
 * and its choice of next screen (guide, home or sleep screen), the guide, and MainActivity's two
 * bottom tabs. Every test points "api.host" at a StubServer, clears the AppConfig and
 * CueToneHolder statics by reflection and reloads AppSettings, so each test works only on its own
 * application's storage. leaveSplash and awaitNext advance the looper clock and then wait on the
 * wall clock while running the main looper, because the splash leaves only after its delay and its
 * work. Tests that must skip the guide set the ConfigStore flag "first" beforehand.
 */
package com.ralbetec.babybus.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.babybus.android.main.config.MainPresenter;
import com.ralbetec.babybus.android.main.push.PushSettings;
import com.ralbetec.babybus.android.downloadmanager.DownloadFragment;
import com.ralbetec.babybus.android.recommend.TopRecommendFragment;
import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.service.appconfig.AppConfig;
import com.ralbetec.babybus.core.service.appconfig.AppConfigBean;
import com.ralbetec.babybus.core.service.common.AppVersionBean;
import com.ralbetec.babybus.core.service.common.AppVersionHelper;
import com.ralbetec.babybus.core.service.common.CueToneHolder;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.util.ConfigStore;
import com.ralbetec.babybus.core.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The application, the splash and its start-up work, leaving the splash, the first screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        System.setProperty("api.host", server.hostPort());
        // singletons kept from an earlier test's application
        reset(AppConfig.class, "instance", "cache");
        reset(CueToneHolder.class, "cueTone");
        // AppSettings is not cleared but reloaded, so its values come from this test's storage.
        AppSettings.getInstance().load();
    }

    @After
    public void stop() {
        System.clearProperty("api.host");
        server.stop();
    }

    @Test
    public void theSplashRunsTheStartUpWork() throws Exception {
        // Robolectric creates the application before each test, so MainApplication's start has
        // already set these statics.
        assertTrue(MainApplication.initialized);
        assertTrue(MainApplication.launchTime > 0);
        assertSame(AppContextHolder.getContext(), MainApplication.getAppContext());

        Robolectric.buildActivity(SplashActivity.class).setup();
        final ConfigStore store = new ConfigStore(MainApplication.getAppContext());
        // Waits for three results of the splash's background work: the resource config, the
        // blue-filter title in ConfigStore, and push type 0.
        await(() -> AppConfig.getInstance().hasResourceConfig() && store.getString("blueFilterTitle", null) != null
                && PushSettings.getInstance().getPushType() == 0);

        // the video policy asked for a comment before the blue filter
        assertTrue(store.getBoolean("isBlueFilterCommentNeedShow", false));
        assertEquals("护眼模式已开启", store.getString("blueFilterTitle", null));
        // the common config is saved, and its push type (0) chose JPush
        assertEquals(0, AppConfig.getInstance().getConfig().getPushConfig().getPushType());
        assertEquals("116", AppVersionHelper.getVersionBean().getOldVersion());
    }

    @Test
    public void theStoredVersionIsComparedAsANumber() {
        storeOldVersion("99");
        new MainPresenter().start();
        // below 116: marked for the upgrade check and the current version recorded
        assertEquals("116", AppVersionHelper.getVersionBean().getOldVersion());
        // Compared as text, "1000" sorts before "116" and would be replaced; as a number it is
        // higher, so it is kept.
        storeOldVersion("1000");
        new MainPresenter().start();
        assertEquals("1000", AppVersionHelper.getVersionBean().getOldVersion());
    }

    private static void storeOldVersion(String version) {
        // The stored bean is changed and saved so that MainPresenter reads the new value.
        AppVersionBean stored = AppVersionHelper.getVersionBean();
        stored.setOldVersion(version);
        stored.save();
    }

    @Test
    public void theAdShowsWithMoreBackgroundsThanButtons() {
        StringBuilder backgrounds = new StringBuilder("{\"Url\":\"http://cdn.example/bg0.png\"}");
        // Twenty backgrounds, bg0 to bg19, against a single button entry.
        for (int i = 1; i < 20; i++) {
            backgrounds.append(",{\"Url\":\"http://cdn.example/bg").append(i).append(".png\"}");
        }
        AppConfig.getInstance().saveConfig(JsonUtils.fromJson("{\"ResourceConfig\":{\"LaunchAdvertBgImage_1440\":[" + backgrounds
                + "],\"LaunchAdvertButtonImage_2x\":[{\"Url\":\"http://cdn.example/button.png\"}]}}", AppConfigBean.class));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // each ad picks a random background of the twenty
        for (int i = 0; i < 5; i++) {
            // Each call is handled as a received ad, and idling runs the work it posts before the
            // next call.
            splash.getAdSuccess(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_fl_ad_container).getVisibility());
    }

    @Test
    public void theFirstLaunchOpensTheGuideAndLaterOnesTheHome() throws Exception {
        // On fresh storage the first splash opens the guide and the second, in the same test,
        // opens the home.
        assertEquals(GuideActivity.class.getName(), leaveSplash(5).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), leaveSplash(5).getComponent().getClassName());

        // a later resume leaves after 2 s
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing and resuming takes the later-resume path; idleFor moves the looper clock 2
        // seconds so the delayed leave runs.
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = awaitNext(splash.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withinTheSleepOrNapTimesTheSleepScreenOpens() throws Exception {
        // Skips the guide so the sleep check decides the next screen.
        new ConfigStore(MainApplication.getAppContext()).putBoolean("first", true);
        AppSettings settings = AppSettings.getInstance();
        // a night from 00:00 to 23:59 holds every minute of the day
        settings.setNightSleepTime("00:00");
        settings.setNightRiseTime("23:59");
        settings.setNightSleepEnabled(true);
        Intent sleep = leaveSplash(5);
        assertEquals(SleepVerticalActivity.class.getName(), sleep.getComponent().getClassName());
        // The night window gives sleep_time 1; the nap below gives 2.
        assertEquals(1, sleep.getIntExtra("sleep_time", 0));

        // Night sleep is turned off so only the nap window from 00:00 to 24:00 can match.
        settings.setNightSleepEnabled(false);
        settings.setDaySleepTime("00:00");
        settings.setDayRiseTime("24:00");
        settings.setDaySleepEnabled(true);
        Intent nap = leaveSplash(5);
        assertEquals(2, nap.getIntExtra("sleep_time", 0));

        Activity screen = Robolectric.buildActivity(SleepVerticalActivity.class, nap).setup().get();
        // The sleep screen built from the nap intent shows the tip for sleep_time 2.
        assertEquals("现在是午休时间，宝宝该休息啦", ((TextView) screen.findViewById(R.id.main_sleep_tv_tip)).getText().toString());
    }

    @Test
    public void theSplashListensToTheSleepSetting() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppSettings settings = AppSettings.getInstance();
        settings.setSleepContinued(true);
        settings.setNightRiseTime("07:30");
        // a sleep setting changed: the sleep prompt counts anew
        assertFalse(settings.isSleepContinued());
    }

    @Test
    public void theGuideOpensTheHome() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("欢迎来到儿童英语", ((TextView) guide.findViewById(R.id.main_guide_tv_title)).getText().toString());
        guide.findViewById(R.id.main_guide_tv_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theHomeShowsItsPagesUnderBottomTabsAndTheOfflinePageForThePlayer() throws Exception {
        new ConfigStore(MainApplication.getAppContext()).putBoolean("first", true);
        // The home is built from the intent the splash itself started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, leaveSplash(5)).setup();
        MainActivity home = controller.get();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.main_bottom_tab_layout);
        assertEquals("发现", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.main_tab_item)).getText().toString());
        assertEquals("离线观看", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.main_tab_item)).getText().toString());
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewPager);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof TopRecommendFragment);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof DownloadFragment);
        assertEquals(0, pager.getCurrentItem());
        // the player opens /main/main with origin=video_play: the home, kept in its task, turns to the offline page
        controller.newIntent(new Intent().putExtra("origin", "video_play"));
        // The existing activity receives the intent through newIntent and turns its pager to index
        // 1 without being recreated.
        assertEquals(1, pager.getCurrentItem());
    }

    /** Starts the splash, waits its seconds and answers the screen it opens. */
    private static Intent leaveSplash(int seconds) throws Exception {
        // setup runs the splash to resumed; idleFor advances the looper clock by the given seconds
        // so delayed posts due within that time run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return awaitNext(splash);
    }

    private static Intent awaitNext(final Activity activity) throws Exception {
        // The splash finishing shows it has started its next screen; getNextStartedActivity
        // removes that intent from the shadow's queue, so each call sees a new one.
        await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the background work has done what is asked. */
    public static void await(Callable<Boolean> done) throws Exception {
        // 10 seconds of wall-clock time, unlike idleFor's looper clock; done is checked before the
        // first idle, so a condition already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Each named field must be static and declared on the type itself; a missing name throws
     * NoSuchFieldException and stops the set-up.
     */
    static void reset(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
