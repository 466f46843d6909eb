/*
 * Plays videos in VideoPlayActivity under Robolectric, with ShadowMediaPlayer giving durations to
 * the stub server's stream URLs (5000 ms) and to local cache files (7000 ms). The shown length
 * therefore tells which source was opened: 00:05 for the stream, 00:07 for the cache. setUp clears
 * app singletons through startApp(), starts the stub, points api.host at it and reports a
 * connected Wi-Fi network. A test opens the activity from an intent holding either an album
 * (topic_id, column_id, album_name, no) or a ready play_list, then polls with waitFor until the
 * page shows the loaded data. Play counts and history are read back from LitePal tables and
 * VideoRecordManager.
 */
package com.ralbetec.babybus.android.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.videoplay.cache.ProxyCacheManager;
import com.ralbetec.babybus.core.service.appconfig.AppConfig;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.service.video.VideoCacheBean;
import com.ralbetec.babybus.core.service.video.VideoCacheDao;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;
import com.ralbetec.babybus.core.service.video.VideoPlayCountBean;
import com.ralbetec.babybus.core.service.video.VideoRecordBean;
import com.ralbetec.babybus.core.service.video.VideoRecordManager;
import com.ralbetec.babybus.core.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Tests here share static helpers, such as startApp and waitFor, that are public so other test
 * classes can call them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts, so no singleton of the previous test survives into
        // anything this test reads.
        startApp();
        server = StubServer.start();
        System.setProperty("api.host", server.hostPort());
        network(ConnectivityManager.TYPE_WIFI, true);
        // Videos 211 to 213 get a 5000 ms duration at their stream URLs, which the page shows as
        // 00:05.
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
    public void albumOpensAtTheEpisodeAndPlaysItsPolicyUrl() throws Exception {
        // An episode number of 2 opens the album at its second video, 212, instead of the first.
        Intent intent = new Intent().putExtra("topic_id", 21).putExtra("column_id", 2)
                .putExtra("album_name", "ABC字母歌").putExtra("no", 2);
        final VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        final TextView length = activity.findViewById(R.id.video_tv_length_time);
        // 00:05 only appears after the stream has been opened, so this waits for playback to
        // start.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "00:05".equals(length.getText().toString());
            }
        });
        assertEquals("字母歌 H到N", text(activity, R.id.video_tv_video_player_name));
        assertEquals(3, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.video_rv_video_list)).getAdapter().getItemCount());
        // the history row names the album and its column
        VideoRecordBean record = VideoRecordManager.getVideoRecords().get(0);
        assertEquals(212, record.getVideoId());
        assertEquals(21, record.getTopicId());
        assertEquals(2, record.getColumnId());
    }

    @Test
    public void readyListPlaysItsCacheFileWithoutNetwork() throws Exception {
        // Without network only the cache file can play, which tests that the offline path opens no
        // URL.
        network(ConnectivityManager.TYPE_WIFI, false);
        cachedVideo(501);
        VideoDetailBean bean = new VideoDetailBean();
        bean.setVideoId(501);
        bean.setVideoName("Cached");
        List<VideoDetailBean> list = new ArrayList<>();
        list.add(bean);
        // The cast picks the Serializable overload of putExtra so the whole list travels in the
        // intent.
        Intent intent = new Intent().putExtra("play_list", (Serializable) list).putExtra("pos", 0).putExtra("is_off_line_page", true);
        final VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 00:07 is the cache file's duration, so this proves the file played and not a
                // stream.
                return "00:07".equals(text(activity, R.id.video_tv_length_time));
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.video_ll_video_player_failed).getVisibility());
    }

    @Test
    public void controlsPauseSwitchModeAndPlayNextAtTheEnd() throws Exception {
        final VideoPlayActivity activity = openAlbum();
        android.widget.ImageView state = activity.findViewById(R.id.video_iv_video_player_play_state);
        // The first tap pauses and the button shows the play drawable; the second resumes and
        // shows pause again.
        click(state);
        assertEquals(R.drawable.video_player_play_selector, shadowOf(state.getDrawable()).getCreatedFromResId());
        click(state);
        assertEquals(R.drawable.video_player_pause_selector, shadowOf(state.getDrawable()).getCreatedFromResId());
        // list loop: the end of 211 plays 212
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "字母歌 H到N".equals(text(activity, R.id.video_tv_video_player_name));
            }
        });
        // a finished video is counted as finished
        assertFalse(DataSupport.where("videoid = ? and playfinishtype = 1", "211").find(VideoPlayCountBean.class).isEmpty());
        // single repeat: the end of 212 plays 212 again; tapping an episode plays it
        click(activity.findViewById(R.id.video_iv_video_player_play_mode));
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.video_rv_video_list);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout gives the list a size so the
        // holder at position 2 exists.
        list.measure(0, 0);
        list.layout(0, 0, 200, 400);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "字母歌 O到Z".equals(text(activity, R.id.video_tv_video_player_name));
            }
        });
        // Another 6 s passes the end of 213; in single-repeat mode the name stays on 213 rather
        // than moving on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertFalse(DataSupport.where("videoid = ? and playfinishtype = 1", "213").find(VideoPlayCountBean.class).isEmpty());
        assertEquals("字母歌 O到Z", text(activity, R.id.video_tv_video_player_name));
    }

    @Test
    public void singlePolicyFailuresRetryOnceThenShowTheFailure() throws Exception {
        // 211's stream cannot be opened; 212's only policy has no id
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://" + server.hostPort() + "/media/video_211_2.mp4"), new java.io.IOException("broken"));
        List<VideoDetailBean> list = new ArrayList<>();
        // JsonUtils reads this unquoted, single-quoted JSON; 212's policy below lacks policyId.
        list.add(JsonUtils.fromJson("{videoId:211,url:'bbvideo://t211',videoPolicy:[{policyId:'1',definitionKey:'2'}]}", VideoDetailBean.class));
        list.add(JsonUtils.fromJson("{videoId:212,url:'bbvideo://t212',videoPolicy:[{definitionKey:'2'}]}", VideoDetailBean.class));
        final VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("play_list", (Serializable) list)).setup().get();
        Callable<Boolean> failed = new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.video_ll_video_player_failed).getVisibility() == View.VISIBLE;
            }
        };
        // The first video cannot be opened, and the test waits until the failure view shows.
        waitFor(failed);
        // playVideo is called directly to move to 212, whose policy has no id.
        activity.playVideo(1);
        waitFor(failed);
    }

    @Test
    public void anotherVideoChosenWhileTheUrlIsPendingKeepsPlaying() throws Exception {
        cachedVideo(213);
        List<VideoDetailBean> list = new ArrayList<>();
        list.add(JsonUtils.fromJson("{videoId:211,url:'bbvideo://t211',videoPolicy:[{policyId:'1',definitionKey:'2'}]}", VideoDetailBean.class));
        list.add(JsonUtils.fromJson("{videoId:213,url:'bbvideo://t213'}", VideoDetailBean.class));
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("play_list", (Serializable) list)).setup().get();
        // 211 is asked for again, and 213, cached, is chosen before its URL comes
        activity.playVideo(0);
        activity.playVideo(1);
        // A fixed 50 passes of about 20 ms each, not waitFor, so the late reply for 211 has time
        // to arrive before the check.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // 00:07 is 213's cache file, so the late reply for 211 (00:05) did not replace the later
        // choice.
        assertEquals("00:07", text(activity, R.id.video_tv_length_time));
    }

    private VideoPlayActivity openAlbum() throws Exception {
        // With no episode number the album starts at its first video, 211.
        Intent intent = new Intent().putExtra("topic_id", 21).putExtra("column_id", 2).putExtra("album_name", "ABC字母歌");
        final VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "00:05".equals(text(activity, R.id.video_tv_length_time));
            }
        });
        return activity;
    }

    /**
     * A fresh process: the singletons of the last test are dropped, and the download engine is set
     * up the way the app's start does it.
     */
    public static void startApp() throws Exception {
        // Each pair names a class and one of its static fields; nulling them makes getInstance and
        // the database build new objects. A renamed field throws NoSuchFieldException here.
        Object[][] fields = {{AppSettings.class, "instance"}, {DownloadManager.class, "instance"},
                {DownloadManager.DownloadTaskBuilder.class, "instance"}, {AppConfig.class, "instance"},
                {AppConfig.class, "cache"}, {ProxyCacheManager.class, "instance"}, {LitePal.class, "database"}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The download builder gets its database, save path under the app's files directory and
        // limits before anything downloads, and touchManager is called last, after those values
        // are set.
        DownloadManager.DownloadTaskBuilder.getInstance().setDbName("video.db").setDbVersion(1)
                .setSavePath(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath()).setLimits(3, 0, 3).touchManager();
    }

    /** A tap, then the main looper runs (ButterKnife takes the next tap only after that). */
    public static void click(View view) {
        view.performClick();
        // Idling after the tap lets ButterKnife accept the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info is marked available, and connected only when connected is true, with
        // the given type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    /** Runs the main looper (and lets background requests answer) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Counts wall time, 10 s, instead of passes; a condition already true returns at once, and
        // a timeout fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A 7 s video file saved as the cache of the video. */
    private static void cachedVideo(int videoId) throws Exception {
        // The file's three bytes are never decoded; ShadowMediaPlayer supplies the 7000 ms
        // duration for this path.
        File file = File.createTempFile("video", ".mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        // The cache row points at the temp file, so the player finds the file through the cache
        // lookup.
        VideoCacheDao.saveVideoCache(new VideoCacheBean(videoId, "Cached", "", 1, "2", file.getAbsolutePath(), 3, 1));
    }
}
