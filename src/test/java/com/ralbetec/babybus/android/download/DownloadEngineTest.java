/*
 * Exercises the video download engine end to end against a StubServer: adding, finishing,
 * cancelling and resuming, failing and restarting, deleting, and recovering from an unreadable
 * task table. Each test points the "api.host" system property at the stub, and restartEngine
 * rebuilds the DownloadManager singleton over the same video.db, as a new app start would, so a
 * test can check what was stored. onEvent collects the state of every DownloadEvent on the default
 * EventBus, and waitFor runs the main looper while polling the manager until a task reaches a
 * state.
 */
package com.ralbetec.babybus.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ralbetec.babybus.android.download.engine.http.DownloadConstants.DownloadState;
import com.ralbetec.babybus.core.AppContextHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private static final String URL = "http://media.example/media/video_211_1.mp4";

    private StubServer server;
    private File videoDir;
    /**
     * States in arrival order; JUnit builds a new test instance for each method, so each test
     * starts with an empty list.
     */
    private final List<DownloadState> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Downloads are fetched from this host:port rather than the URL's own host; the second
        // test swaps it between tasks to force a failure.
        System.setProperty("api.host", server.hostPort());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        videoDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video");
        restartEngine();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test, so without this a finished test's instance would
        // keep receiving later tests' events.
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("api.host");
    }

    @Subscribe
    public void onEvent(DownloadEvent event) {
        states.add(event.downloadInfo.getState());
    }

    @Test
    public void videoTaskDownloadsSurvivesARestartAndIsDeleted() throws Exception {
        // True here because source id "1" is new; a repeated id gives false, as the second test
        // shows.
        assertTrue(DownloadManager.getInstance().addVideoDownloadTask("1", "Song", "img", URL, "tok", 1, "1"));
        DownloadInfo info = waitFor("1", DownloadState.SUCCESS);

        File file = new File(FilePaths.getVideoFilePath(videoDir.getPath(), "1"));
        assertEquals(file.getPath(), info.getFileSavePath());
        assertArrayEquals(sample(), Files.readAllBytes(file.toPath()));
        // The first event must be WAITING; STARTED and LOADING are only checked for presence, not
        // for position or count.
        assertEquals(DownloadState.WAITING, states.get(0));
        assertTrue(states.contains(DownloadState.STARTED));
        assertTrue(states.contains(DownloadState.LOADING));
        assertEquals(sample().length, info.getProgress());

        // After the restart the row, its name and its SUCCESS state must come back from video.db,
        // not from the old manager's memory.
        restartEngine();
        DownloadInfo loaded = DownloadManager.getInstance().getDownloadInfo("1");
        assertEquals(DownloadState.SUCCESS, loaded.getState());
        assertEquals("Song", loaded.getVideoName());
        assertEquals(1, DownloadManager.getInstance().queryTasks(DownloadInfo.DownloadType.VIDEO).size());

        // removeTask deletes both the file and the stored row; the second restart shows the row is
        // gone from the database too.
        DownloadManager.getInstance().removeTask(loaded);
        assertFalse(file.exists());
        restartEngine();
        assertNull(DownloadManager.getInstance().getDownloadInfo("1"));
    }

    @Test
    public void pausedTaskResumesByRangeAndFailedTaskRestarts() throws Exception {
        // Paused before it ran: the handle is cancelled and the row says CANCELLED.
        DownloadManager.getInstance().addVideoDownloadTask("1", "Song", "img", URL, "tok", 1, "1");
        DownloadManager.getInstance().stopTask("1");
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo("1");
        assertEquals(DownloadState.CANCELLED, info.getState());
        // Whatever the cancelled job wrote, the first 10 bytes are there when it is resumed.
        Thread.sleep(300);
        new File(info.getFileSavePath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(info.getFileSavePath())) {
            out.write(sample(), 0, 10);
        }
        DownloadManager.getInstance().resumeTask(info, null);
        waitFor("1", DownloadState.SUCCESS);
        // The result must equal the whole sample although only its first 10 bytes were on disk
        // when the task was resumed.
        assertArrayEquals(sample(), Files.readAllBytes(new File(info.getFileSavePath()).toPath()));

        // No server at the address: FAILURE; with the server back the same call restarts it.
        System.setProperty("api.host", "127.0.0.1:1");
        DownloadManager.getInstance().addVideoDownloadTask("2", "Cartoon", "img", URL, "tok", 2, "1");
        waitFor("2", DownloadState.FAILURE);
        System.setProperty("api.host", server.hostPort());
        // False because id "2" is already stored, yet the call still restarts the failed task, now
        // against the stub.
        assertFalse(DownloadManager.getInstance().addVideoDownloadTask("2", "Cartoon", "img", URL, "tok", 2, "1"));
        waitFor("2", DownloadState.SUCCESS);
        assertEquals(2, DownloadManager.getInstance().queryTasks(DownloadInfo.DownloadType.VIDEO).size());
    }

    @Test
    public void unreadableStoredTasksLeaveAnEmptyEngineThatStillDownloads() throws Exception {
        // A table of another layout under the engine's name: reading the stored tasks throws.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("video.db", 0, null);
        db.execSQL("DROP TABLE DownloadInfo");
        // Only a sourceId column remains; restartEngine must survive the failed read and start
        // with no tasks.
        db.execSQL("CREATE TABLE DownloadInfo (sourceId TEXT)");
        db.close();
        restartEngine();
        assertEquals(0, DownloadManager.getInstance().queryTasks(DownloadInfo.DownloadType.VIDEO).size());
        DownloadManager.getInstance().addVideoDownloadTask("1", "Song", "img", URL, "tok", 1, "1");
        waitFor("1", DownloadState.SUCCESS);
    }

    /** Runs the main looper until the task reaches the state. */
    static DownloadInfo waitFor(String sourceId, DownloadState state) throws InterruptedException {
        // 500 polls 20 ms apart give about 10 seconds, plus the looper's own work, before the
        // AssertionError.
        for (int i = 0; i < 500; i++) {
            // Runs what the engine has posted to the main looper, so work and state changes
            // delivered there advance between polls.
            shadowOf(Looper.getMainLooper()).idle();
            // Null until the task is stored, so a task not yet saved keeps the loop polling rather
            // than failing.
            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(sourceId);
            if (info != null && info.getState() == state) {
                return info;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("task " + sourceId + " never reached " + state);
    }

    static byte[] sample() throws Exception {
        try (InputStream in = DownloadEngineTest.class.getResourceAsStream("/data/media/sample.mp4")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A new engine over the same database, as after a new start of the app. */
    private void restartEngine() throws Exception {
        // Clears the private static field named "instance" by reflection, so a fresh manager is
        // built below and reads its tasks from video.db again.
        Field field = DownloadManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        DownloadManager.DownloadTaskBuilder.getInstance().setDbName("video.db").setDbVersion(1).setSavePath(videoDir.getPath())
                .setLimits(3, 0, 3).setApkPath(new File(videoDir.getParentFile(), "apk").getPath()).touchManager();
    }
}
