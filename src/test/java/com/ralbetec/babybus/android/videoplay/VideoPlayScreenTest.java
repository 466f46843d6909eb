/*
 * Robolectric tests that drive VideoPlayActivity against a local StubServer. Each test sets the
 * network state through network(), opens the activity on the same album intent, polls with waitFor
 * until the UI reaches a state, then asserts on views, popups, dialogs and stored settings. setUp
 * must run first: it starts the app and the server, points api.host at the server and registers a
 * media duration for each episode URL. The helpers at the bottom share one flow: open builds the
 * activity, waitForPlaying waits until the no-net panel is gone and the player reports playing,
 * and the popup helpers find the PopupWindow shown last.
 */
package com.ralbetec.babybus.android.videoplay;

import static com.ralbetec.babybus.android.videoplay.VideoPlayActivityTest.click;
import static com.ralbetec.babybus.android.videoplay.VideoPlayActivityTest.network;
import static com.ralbetec.babybus.android.videoplay.VideoPlayActivityTest.text;
import static com.ralbetec.babybus.android.videoplay.VideoPlayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetec.babybus.android.main.MainActivity;
import com.ralbetec.babybus.android.videocore.control.PlayerController;
import com.ralbetec.babybus.android.videoplay.helper.VideoPlayHelper;
import com.ralbetec.babybus.core.service.appconfig.AppConfig;
import com.ralbetec.babybus.core.service.appconfig.AppConfigBean;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.util.JsonUtils;
import com.ralbetec.babybus.core.service.video.VideoCacheBean;
import com.ralbetec.babybus.core.service.video.VideoCacheDao;
import com.ralbetec.babybus.core.service.widget.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The player's network rules, popups, screen modes, cache and ad slots. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayScreenTest {

    /**
     * A new server is started for each test and stopped in tearDown, so no test sees another
     * test's server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // startApp runs before the server starts and before api.host is set.
        VideoPlayActivityTest.startApp();
        server = StubServer.start();
        // Sends the app's API requests to the local server; tearDown clears it so no later test
        // keeps pointing at a stopped port.
        System.setProperty("api.host", server.hostPort());
        // Wi-Fi connected is the default, so playback needs no consent; tests that need another
        // network override this.
        network(ConnectivityManager.TYPE_WIFI, true);
        // Registers ids 211 to 213 with a 5000 ms duration and no preparation delay; the
        // mobile-data test relies on this when it waits for the length text "00:05".
        for (int id = 211; id <= 213; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + server.hostPort() + "/media/video_" + id + "_2.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.host");
    }

    @Test
    public void offlineShowsTheFailurePanelLeadingToOfflineVideosAndRefreshRetries() throws Exception {
        // The network is off before the activity opens, so the first load fails and the failure
        // panel shows.
        network(ConnectivityManager.TYPE_WIFI, false);
        final VideoPlayActivity activity = open();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.video_ll_video_player_failed).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(text(activity, R.id.video_tv_video_player_failed).contains("离线"));
        click(activity.findViewById(R.id.video_tv_video_player_failed));
        // getNextStartedActivity pops the intent that the click on the failure text started.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("video_play", main.getStringExtra("origin"));

        // The network is restored before the refresh tap, so the retry can load; the pause
        // selector afterwards means the player is playing.
        network(ConnectivityManager.TYPE_WIFI, true);
        click(activity.findViewById(R.id.video_iv_video_player_failed_refresh));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.video_ll_video_player_failed).getVisibility() == View.GONE;
            }
        });
        assertEquals(R.drawable.video_player_pause_selector, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.video_iv_video_player_play_state)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mobileDataAsksForConsentBeforePlaying() throws Exception {
        // An LTE mobile connection that is connected, which makes the player ask for consent
        // instead of starting.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, true));
        final VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, albumIntent()).setup().get();
        // A one-slot array lets the anonymous Callable hand back the dialog it found.
        final ConfirmDialog[] dialog = new ConfirmDialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                dialog[0] = (ConfirmDialog) ShadowDialog.getLatestDialog();
                return dialog[0] != null && dialog[0].isShowing();
            }
        });
        // The length text is not yet "00:05", so the media was not prepared while the dialog
        // waits.
        assertFalse("00:05".equals(text(activity, R.id.video_tv_length_time)));
        // Parses the question as two numbers and answers with their product, e.g. "3 × 4 = ?" gets
        // "12"; matches() fails the test if the text has another shape.
        Matcher question = Pattern.compile("(\\d+) × (\\d+) = \\?").matcher(((TextView) dialog[0].findViewById(com.ralbetec.babybus.core.service.R.id.common_auth_tv_question)).getText());
        assertTrue(question.matches());
        ((EditText) dialog[0].findViewById(com.ralbetec.babybus.core.service.R.id.common_auth_et_answer))
                .setText(String.valueOf(Integer.parseInt(question.group(1)) * Integer.parseInt(question.group(2))));
        click(dialog[0].findViewById(com.ralbetec.babybus.core.service.R.id.common_auth_btn_confirm));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "00:05".equals(text(activity, R.id.video_tv_length_time));
            }
        });
        // After the right answer the dialog closes and playback has started, as the length text
        // shows.
        assertFalse(dialog[0].isShowing());
    }

    @Test
    public void albumPopupsPauseThePlayerAndTheDownloadPopupFollowsTheDownload() throws Exception {
        final VideoPlayActivity activity = openPlaying();
        ImageView state = activity.findViewById(R.id.video_iv_video_player_play_state);
        // Opening the album intro pauses the player, so the state icon turns to the play selector;
        // dismissing it restores the pause selector, which means playing again.
        click(activity.findViewById(R.id.video_tv_video_player_album));
        PopupWindow intro = latestPopup();
        assertEquals("ABC字母歌", ((TextView) intro.getContentView().findViewById(R.id.video_tv_album_intro_name)).getText().toString());
        assertEquals(R.drawable.video_player_play_selector, shadowOf(state.getDrawable()).getCreatedFromResId());
        intro.dismiss();
        assertEquals(R.drawable.video_player_pause_selector, shadowOf(state.getDrawable()).getCreatedFromResId());

        click(activity.findViewById(R.id.video_textView_video_player_download));
        PopupWindow download = latestPopup();
        final RecyclerView list = download.getContentView().findViewById(R.id.video_rv_album_download);
        // One download row per episode of the album.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("下载", row(list, 0));
        // Tapping the first row starts its download; the poll waits until that row's state text
        // changes to the downloaded label.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已下载".equals(row(list, 0));
            }
        });
        // Dismissing the download popup leaves the player playing, as the album intro did.
        download.dismiss();
        assertEquals(R.drawable.video_player_pause_selector, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void usedUpWatchTimeAndSleepTimeHoldPlaybackUntilContinued() throws Exception {
        // Watched time equal to the allowed duration (60000 ms each) means the limit is already
        // reached when the activity opens.
        AppSettings.getInstance().setWatchDuration(60000);
        AppSettings.getInstance().setWatchedTime(60000);
        final VideoPlayActivity activity = open();
        PopupWindow watchTime = waitForPopup(R.id.video_tv_popup_continue);
        // The limit holds playback behind a popup; it does not close the activity.
        assertFalse(activity.isFinishing());
        click(watchTime.getContentView().findViewById(R.id.video_tv_popup_continue));
        // Continue resets the watched time to zero before playback starts.
        assertEquals(0, AppSettings.getInstance().getWatchedTime());
        waitForPlaying(activity);

        // sleep time all day long: the next start is held by the sleep popup; "exit" leaves
        AppSettings.getInstance().setNightSleepEnabled(true);
        AppSettings.getInstance().setNightSleepTime("00:00");
        AppSettings.getInstance().setNightRiseTime("00:00");
        // The first tap pauses and the second starts again, and that new start is what the sleep
        // check holds.
        click(activity.findViewById(R.id.video_iv_video_player_play_state));
        click(activity.findViewById(R.id.video_iv_video_player_play_state));
        PopupWindow sleep = waitForPopup(R.id.video_tv_popup_exit);
        // The sleep popup is a new window, not the watch-time popup shown again.
        assertFalse(sleep == watchTime);
        click(sleep.getContentView().findViewById(R.id.video_tv_popup_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bedtimeScreenKeepsPlayingInTheBackground() throws Exception {
        // The controller is kept so the test can drive the lifecycle with pause() and stop().
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, albumIntent()).setup();
        VideoPlayActivity activity = controller.get();
        waitForPlaying(activity);
        click(activity.findViewById(R.id.video_tv_video_player_screen));
        PopupWindow screen = latestPopup();
        // The title is the episode label from formatEpisode(1) followed by the name of the first
        // episode.
        assertEquals("正在播放：" + com.ralbetec.babybus.core.util.StringUtils.formatEpisode(1) + " 字母歌 A到G",
                ((TextView) screen.getContentView().findViewById(R.id.video_tv_video_player_screen_video_name)).getText().toString());
        // After pause and stop the icon still shows the pause selector, so the video keeps playing
        // in the background.
        controller.pause().stop();
        assertEquals(R.drawable.video_player_pause_selector, shadowOf(((ImageView) activity.findViewById(R.id.video_iv_video_player_play_state)).getDrawable()).getCreatedFromResId());
        click(screen.getContentView().findViewById(R.id.video_iv_video_player_screen_close));
        assertFalse(screen.isShowing());
    }

    @Test
    public void fullScreenAndBabyLockUnlockedByALongPress() throws Exception {
        // a long video, so that it is still playing when the test taps
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + server.hostPort() + "/media/video_211_2.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The registration just above replaces setUp's 5000 ms for episode 211 and has to come
        // before the activity opens.
        final VideoPlayActivity activity = openPlaying();
        final View list = activity.findViewById(R.id.video_rl_video_list);
        // Each tap on the video toggles the list, GONE for full screen and VISIBLE again;
        // animate() lets the scale animation finish first.
        click(activity.findViewById(R.id.video_textureView));
        animate();
        assertEquals(View.GONE, list.getVisibility());
        click(activity.findViewById(R.id.video_textureView));
        animate();
        assertEquals(View.VISIBLE, list.getVisibility());

        // Locking also goes full screen.
        click(activity.findViewById(R.id.video_tv_video_player_lock));
        animate();
        assertEquals(View.GONE, list.getVisibility());
        // locked: the unlock hint shows for 2 s, a tap shows it again instead of shrinking, back does nothing
        View hint = activity.findViewById(R.id.video_iv_video_player_long_lock);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Advances the main looper clock by 2 s, which runs the task that hides the hint.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, hint.getVisibility());
        click(activity.findViewById(R.id.video_textureView));
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The back key is consumed while locked, so the activity does not finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // Only a long press on the hint unlocks: the list returns and the hint hides.
        hint.performLongClick();
        animate();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void cacheWhilePlayingSavesTheCacheRowAtFullPercent() throws Exception {
        VideoPlayHelper.prepare();
        openPlaying();
        // The cache row for episode 211 appears only after playback has written its file, so the
        // test polls for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return VideoCacheDao.getVideoCache(211) != null;
            }
        });
        VideoCacheBean cache = VideoCacheDao.getVideoCache(211);
        assertTrue(new File(cache.getVideoCachePath()).length() > 0);
        // The stored length equals the file's length on disk, which is what full percent means
        // here.
        assertEquals(new File(cache.getVideoCachePath()).length(), cache.getVideoFileLength());
        // Only the playing episode was cached.
        assertEquals(1, VideoCacheDao.getAll().size());
    }

    @Test
    public void adSlotsAskTheAdSdkOnWifiAndItsNoAdLeavesThePlayerAsItWas() throws Exception {
        // the config server's ad list: banner1 (small screen) and corner2 (full screen) from the first second
        AppConfig.getInstance().saveConfig(JsonUtils.fromJson("{\"AdConfig\":{\"AdList\":["
                + "{\"AdCode\":\"banner1\",\"AdType\":2,\"Duration\":10,\"DelayDuration\":0,\"Arg1\":\"app\",\"Arg2\":\"place\"},"
                + "{\"AdCode\":\"corner2\",\"AdType\":2,\"Duration\":10,\"DelayDuration\":0,\"Arg1\":\"app\",\"Arg2\":\"place\"}]}}", AppConfigBean.class));
        VideoPlayActivity activity = openPlaying();
        // Both slots have a zero delay, so 2 s of looper time covers both ad requests.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // At least one request per slot; more than two also passes.
        assertTrue(AppSettings.getInstance().getAdRequestCount() >= 2);
        // Neither container got a child view, because no ad came back.
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.fl_ad_container)).getChildCount());
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.fl_ad_container5)).getChildCount());
        // With no ad the player keeps playing and the failure panel stays hidden.
        assertTrue(controller(activity).isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.video_ll_video_player_failed).getVisibility());
    }

    /**
     * Topic 21, column 2 and the album name that the intro popup shows; every test opens the
     * activity with these extras.
     */
    static Intent albumIntent() {
        return new Intent().putExtra("topic_id", 21).putExtra("column_id", 2).putExtra("album_name", "ABC字母歌");
    }

    private static VideoPlayActivity open() {
        return Robolectric.buildActivity(VideoPlayActivity.class, albumIntent()).setup().get();
    }

    private static VideoPlayActivity openPlaying() throws Exception {
        VideoPlayActivity activity = open();
        waitForPlaying(activity);
        return activity;
    }

    /**
     * Both conditions must hold: the no-net panel is gone and the controller reports playing.
     */
    private static void waitForPlaying(final VideoPlayActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return activity.findViewById(R.id.video_ll_video_player_no_net).getVisibility() == View.GONE
                        && controller(activity).isPlaying();
            }
        });
    }

    /**
     * Reads the private playerControl field by reflection; if the field is renamed this throws
     * NoSuchFieldException.
     */
    private static PlayerController controller(VideoPlayActivity activity) throws Exception {
        Field field = VideoPlayActivity.class.getDeclaredField("playerControl");
        field.setAccessible(true);
        return (PlayerController) field.get(activity);
    }

    private static PopupWindow latestPopup() {
        // Idles the main looper first so that a posted show has run before the latest popup is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Finds a popup by a view id in its content rather than by order, because the watch-time and
     * sleep popups open at times the test does not control; then returns the latest one.
     */
    private static PopupWindow waitForPopup(final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the 400 ms scale animation to its end. */
    private static void animate() {
        // 30 steps of 20 ms move the clock 600 ms, past the 400 ms animation.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Measures and lays out at 400 by 800 so rows are bound; findViewHolderForAdapterPosition
     * returns null for an unbound position, and the chained call would then fail.
     */
    private static String row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_tv_item_state)).getText().toString();
    }
}
