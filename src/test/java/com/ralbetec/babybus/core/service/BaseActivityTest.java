package com.ralbetec.babybus.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.main.MainActivity;
import com.ralbetec.babybus.android.main.config.MainPresenter;
import com.ralbetec.babybus.android.search.SearchActivity;
import com.ralbetec.babybus.core.service.setting.AppSettings;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AppSettings.getInstance().load();
        server = StubServer.start();
        System.setProperty("api.host", server.hostPort());
        // the start-up the splash runs before the home: it sets up the download engine the offline page reads
        new MainPresenter().start();
        Field engine = DownloadManager.class.getDeclaredField("instance");
        engine.setAccessible(true);
        for (int i = 0; i < 200 && engine.get(null) == null; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopServer() {
        System.clearProperty("api.host");
        server.stop();
    }

    @Test
    public void aScreenShowsTheToolbarContentAndStatesAndRefreshLoadsAgain() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.getToolbar().getVisibility());
        assertSame(home.getToolbar(), home.findViewById(R.id.common_toolbar));
        assertEquals(0xFFFFFFFF, ((TextView) home.getTitleView()).getCurrentTextColor());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_viewPager).getVisibility());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View content = search.findViewById(R.id.search_fl_fragment);
        assertTrue(content.isShown());
        search.showLoading();
        assertFalse(content.isShown());

        search.showEmptyView("nothing here", true);
        assertEquals("nothing here", ((TextView) search.findViewById(R.id.common_tv_empty_describe)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.common_iv_empty_default_top_curve).getVisibility());

        search.showError();
        assertTrue(search.findViewById(R.id.common_ll_net_error).isShown());
        EditText word = (EditText) search.findViewById(R.id.et_search_word);
        waitUntilHint(word);
        word.setHint(null);
        search.findViewById(R.id.common_tv_error_refresh).performClick();
        waitUntilHint(word);
    }

    /** The search words' answer puts the default word into the hint. */
    private static void waitUntilHint(EditText word) {
        for (int i = 0; i < 250 && TextUtils.isEmpty(word.getHint()); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!TextUtils.isEmpty(word.getHint()));
    }
}
