/*
 * Checks the in-app update flow against a stub server. UpdateDownloader opens SoftUpdateActivity
 * with the update-info URL, and the activity's download button fetches the APK through
 * DownloadManager. The flow ends by starting the installer. A mandatory update keeps cancel from
 * closing the screen. setUp rebuilds the DownloadManager singleton over the test application's
 * files directory, so each test gets a fresh engine.
 */
package com.ralbetec.babybus.android.main.softupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ibbapp.childrenenglish.R;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.service.util.UpdateDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SoftUpdateActivityTest {

    private static final String INFO_URL = "http://api-base.vendor.example/Product/GetSoftUpdate?VerCode=100";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("api.host", server.hostPort());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The singleton outlives a test, so it is cleared by reflection; otherwise an engine bound
        // to an earlier test's files would be reused.
        Field field = DownloadManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Configures the database, save paths and limits first; touchManager comes last, after
        // every setting is in place.
        DownloadManager.DownloadTaskBuilder.getInstance().setDbName("video.db").setDbVersion(1)
                .setSavePath(new File(dir, "video").getPath()).setLimits(3, 0, 3)
                .setApkPath(new File(dir, "apk").getPath()).touchManager();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.host");
    }

    @Test
    public void pushLinkOpensUpdateWhichDownloadsAndInstallsTheApk() throws Exception {
        ActivityController<SoftUpdateActivity> controller = Robolectric.buildActivity(SoftUpdateActivity.class);
        // The activity is not set up here; only the intent it starts matters, and that intent must
        // carry the info URL as the url extra.
        UpdateDownloader.download(controller.get(), INFO_URL);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(INFO_URL, opened.getStringExtra("url"));

        SoftUpdateActivity activity = Robolectric.buildActivity(SoftUpdateActivity.class, opened).setup().get();
        activity.findViewById(R.id.main_soft_update_point_download).performClick();
        Intent install = null;
        // The download finishes off the main thread, so this idles and sleeps 20 ms for at most
        // 500 rounds (about 10 s) until an installer intent appears.
        for (int i = 0; i < 500 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("no install intent", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is passed through the app's FileProvider authority, and the screen must finish
        // once the installer is started.
        assertEquals("com.ibbapp.childrenenglish.fileprovider", install.getData().getAuthority());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mandatoryUpdateBlocksCancel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoftUpdateActivity.class)
                .putExtra("url", INFO_URL).putExtra("size", "0.01").putExtra("isMandatoryUpdate", true);
        SoftUpdateActivity activity = Robolectric.buildActivity(SoftUpdateActivity.class, intent).setup().get();
        activity.findViewById(R.id.main_soft_update_point_cancel).performClick();
        assertTrue(!activity.isFinishing());

        // The same intent is reused with only the flag flipped, so the cancel behaviour is the
        // only difference between the two screens.
        intent.putExtra("isMandatoryUpdate", false);
        activity = Robolectric.buildActivity(SoftUpdateActivity.class, intent).setup().get();
        activity.findViewById(R.id.main_soft_update_point_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
