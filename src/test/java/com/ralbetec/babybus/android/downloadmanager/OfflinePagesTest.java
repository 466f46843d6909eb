/*
 * Drives the offline pages of MainActivity against a StubServer: the my-downloads list
 * (VideoDownloadFragment) and the auto-cache list (VideoCacheFragment) under the
 * vp_video_download_cache pager. Each test seeds download tasks or cache rows, opens MainActivity
 * with origin "video_play", sometimes turns the bottom tabs away and back, then taps rows and
 * toolbar views and checks DownloadManager, VideoCacheDao and the files on disk. Background work
 * and UI posts are brought into step by idle and waitUntil, which run the main looper while
 * polling. page() looks fragments up by class in the activity's support fragment manager, so it
 * works only after the activity has been opened.
 */
package com.ralbetec.babybus.android.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ibbapp.childrenenglish.R;
import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.FilePaths;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants.DownloadState;
import com.ralbetec.babybus.android.main.MainActivity;
import com.ralbetec.babybus.android.recommend.TopRecommendFragment;
import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.service.video.VideoCacheBean;
import com.ralbetec.babybus.core.service.video.VideoCacheDao;
import com.ralbetec.babybus.core.service.widget.dialog.AuthenticationPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OfflinePagesTest {

    private StubServer server;
    private File videoDir;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("api.host", server.hostPort());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Clears the static manager before the builder below creates one over this test's
        // application and save directory.
        restartEngine();
        videoDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video");
        DownloadManager.DownloadTaskBuilder.getInstance().setDbName("video.db").setDbVersion(1).setSavePath(videoDir.getPath())
                .setLimits(3, 0, 3).setApkPath(new File(videoDir.getParentFile(), "apk").getPath()).touchManager();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.host");
    }

    @Test
    public void myDownloadsPlaysFinishedAndResumesPausedRows() throws Exception {
        DownloadManager.getInstance().addVideoDownloadTask("211", "Done", "img",
                "http://media.example/media/video_211_1.mp4", "tok", 1, "1");
        waitUntil(() -> DownloadManager.getInstance().getDownloadInfo("211").getState() == DownloadState.SUCCESS);
        // Paused before it ran.
        DownloadManager.getInstance().addVideoDownloadTask("212", "Paused", "img",
                "http://media.example/media/video_212_1.mp4", "tok", 1, "1");
        DownloadManager.getInstance().stopTask("212");

        openOfflinePage();
        // The storage line is filled in when the page opens, starting with its fixed prefix.
        assertTrue(((TextView) activity.findViewById(R.id.tv_memory)).getText().toString().startsWith("已用"));
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_video_download_cache)).setCurrentItem(1);
        VideoDownloadFragment page = page(VideoDownloadFragment.class);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv_video_action);
        // Lets the adapter's posted updates and layout run, so the count and getChildAt below see
        // both rows.
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // Newest first: the paused row on top resumes by a tap and finishes.
        list.getChildAt(0).performClick();
        waitUntil(() -> DownloadManager.getInstance().getDownloadInfo("212").getState() == DownloadState.SUCCESS);

        // Row 1 is the task that finished first, so tapping it plays instead of resuming.
        list.getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralbetec.babybus.android.videoplay.VideoPlayActivity", play.getComponent().getClassName());
        // The play list holds both rows and pos is the tapped row's index, 1.
        List<?> playList = (List<?>) play.getSerializableExtra("play_list");
        assertEquals(2, playList.size());
        assertEquals(1, play.getIntExtra("pos", -1));
    }

    @Test
    public void autoCacheMovesSelectedVideoToMyDownloads() throws Exception {
        // A 4-byte file in the cache directory, with a VideoCacheDao row for id 213 pointing at
        // it, makes up the cached video.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "213.mp4");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        VideoCacheDao.saveVideoCache(new VideoCacheBean(213, "Cached", "img", 1, "1", cached.getPath(), 4, 1));

        // Opened from the player: the offline page's toolbar is set up on its first display.
        openMain();
        VideoCacheFragment page = page(VideoCacheFragment.class);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv_video_action);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(activity.getLeftView().getWidth() > 0);
        TextView clear = (TextView) activity.getRightView();
        assertEquals("清空", clear.getText().toString());
        // Tapping the right toolbar text puts the list into edit mode.
        clear.performClick();
        assertTrue(page.isEditMode());
        // The list rebinds in edit mode before the row tap, so the tap acts in edit mode.
        idle();
        list.getChildAt(0).performClick();
        page.getView().findViewById(R.id.tv_move_download).performClick();
        // A stored task is not enough: the buffering view must also be gone, which shows the page
        // has finished the move.
        waitUntil(() -> DownloadManager.getInstance().getDownloadInfo("213") != null
                && page.getView().findViewById(R.id.ll_buffering).getVisibility() == View.GONE);

        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo("213");
        assertEquals(DownloadState.SUCCESS, info.getState());
        // The cached file now lives at the download path for id 213 with its 4 bytes, and both its
        // cache row and its list entry are gone.
        assertEquals(FilePaths.getVideoFilePath(videoDir.getPath(), "213"), info.getFileSavePath());
        assertEquals(4, new File(info.getFileSavePath()).length());
        assertNull(VideoCacheDao.getVideoCache(213));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void toolbarClearTogglesDeleteModeAndMyDownloadsDeletesAllAfterConfirm() throws Exception {
        for (String id : new String[]{"211", "212", "213"}) {
            // id is effectively final in each pass of the enhanced for, so the lambda below can
            // capture it; each download finishes before the next is added.
            DownloadManager.getInstance().addVideoDownloadTask(id, "V" + id, "img",
                    "http://media.example/media/video_" + id + "_1.mp4", "tok", 1, "1");
            waitUntil(() -> DownloadManager.getInstance().getDownloadInfo(id).getState() == DownloadState.SUCCESS);
        }
        // The path is taken before the restart so the test can later check that deletion removed
        // the file.
        File file = new File(DownloadManager.getInstance().getDownloadInfo("211").getFileSavePath());
        // The list is then filled from video.db by a manager built after the restart.
        restartEngine();
        openMain();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_video_download_cache)).setCurrentItem(1);
        idle();
        TextView clear = (TextView) activity.getRightView();
        VideoDownloadFragment page = page(VideoDownloadFragment.class);
        // The first tap enters edit mode and changes the label; the second tap restores the
        // original label.
        clear.performClick();
        assertEquals("取消", clear.getText().toString());
        assertTrue(page.isEditMode());
        clear.performClick();
        assertEquals("清空", clear.getText().toString());
        // The home page's columns, arriving while the offline page is shown, leave its toolbar.
        showOfflinePageAgain();
        // The toolbar still toggles after the home page's round trip.
        clear.performClick();
        assertTrue(page.isEditMode());

        // tv_select then tv_delete; every task is gone afterwards, so all three rows were
        // selected.
        page.getView().findViewById(R.id.tv_select).performClick();
        idle();
        page.getView().findViewById(R.id.tv_delete).performClick();
        // Deletion asks through an AuthenticationPanel; the question's first and third
        // space-separated words are multiplied to give the answer, so words 6, any word, 7 are
        // answered 42.
        AuthenticationPanel dialog = (AuthenticationPanel) ShadowDialog.getLatestDialog();
        String[] q = ((TextView) dialog.findViewById(R.id.common_auth_tv_question)).getText().toString().split(" ");
        ((EditText) dialog.findViewById(R.id.common_auth_et_answer)).setText("" + Integer.parseInt(q[0]) * Integer.parseInt(q[2]));
        dialog.findViewById(R.id.common_auth_btn_confirm).performClick();
        // Lets the confirmed deletion and the list refresh run before the checks.
        idle();
        assertEquals(0, DownloadManager.getInstance().queryTasks(DownloadInfo.DownloadType.VIDEO).size());
        assertFalse(file.exists());
        assertEquals(0, ((RecyclerView) page.getView().findViewById(R.id.rv_video_action)).getAdapter().getItemCount());
        // A restart shows that the deletions reached the database.
        restartEngine();
        assertEquals(0, DownloadManager.getInstance().queryTasks(DownloadInfo.DownloadType.VIDEO).size());
    }

    @Test
    public void failedRowRestartsThroughTheDownloadPolicy() throws Exception {
        // Nothing listens on port 1, so the first attempt ends in FAILURE.
        System.setProperty("api.host", "127.0.0.1:1");
        DownloadManager.getInstance().addVideoDownloadTask("211", "Failed", "img",
                "http://media.example/media/video_211_1.mp4", "tok", 1, "1");
        waitUntil(() -> DownloadManager.getInstance().getDownloadInfo("211").getState() == DownloadState.FAILURE);
        // The stub is back before the page opens, so the retry from the tap can succeed.
        System.setProperty("api.host", server.hostPort());

        openOfflinePage();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_video_download_cache)).setCurrentItem(1);
        idle();
        ((RecyclerView) page(VideoDownloadFragment.class).getView().findViewById(R.id.rv_video_action)).getChildAt(0).performClick();
        waitUntil(() -> DownloadManager.getInstance().getDownloadInfo("211").getState() == DownloadState.SUCCESS);
    }

    /**
     * Only clears the static field; the manager is then rebuilt by setUp's builder or by the next
     * DownloadManager.getInstance() call.
     */
    private static void restartEngine() throws Exception {
        Field field = DownloadManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void openMain() {
        // The video_play origin opens MainActivity as the player does, which turns it to the
        // offline page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("origin", "video_play");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the messages posted during creation so pages and fragments exist before page()
        // looks for them.
        idle();
    }

    private void openOfflinePage() throws Exception {
        openMain();
        showOfflinePageAgain();
    }

    /** Back from the home tab, as a user would come, until the home page has built its first column. */
    private void showOfflinePageAgain() throws Exception {
        // main_viewPager holds the bottom tabs: index 0 is the home page and index 1 the offline
        // page.
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) activity.findViewById(R.id.main_viewPager);
        tabs.setCurrentItem(0);
        idle();
        tabs.setCurrentItem(1);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the home pager's first column once it is added; page() throws instead of
        // returning null, so TopRecommendFragment must already be attached.
        waitUntil(() -> page(TopRecommendFragment.class).getChildFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.recommend_top_viewpager + ":0") != null);
    }

    private <T> T page(Class<T> type) {
        // Returns the first fragment of the type among those the activity's support manager holds;
        // if there is none, the AssertionError fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idle() {
        // Runs every message already due on the main looper; delayed messages stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Up to 500 polls 20 ms apart, about 10 seconds; an exception thrown by done ends the wait
        // at once.
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
