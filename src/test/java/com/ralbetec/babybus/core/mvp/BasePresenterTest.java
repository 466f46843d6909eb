/*
 * Tests BasePresenter's request paths against a local StubServer. setUp points api.host at the
 * server, runs MainPresenter's start-up and waits for the download engine, then attaches a
 * MainActivity. Collect stores every success or error in one shared list and records the thread of
 * the last success; awaitAnswers alternates real sleeps, which let background work run, with
 * idling the main looper, which runs the callbacks posted there. The tests cover delivery on the
 * main thread, an error answer, cancelling by detachView and the FIRSTREMOTE fallback to a stored
 * copy.
 */
package com.ralbetec.babybus.core.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.main.MainActivity;
import com.ralbetec.babybus.android.main.config.MainPresenter;
import com.ralbetec.babybus.android.main.config.CommonConfigRepository;
import com.ralbetec.babybus.android.recommend.column.ColumnBean;
import com.ralbetec.babybus.android.recommend.column.ColumnService;
import com.ralbetec.babybus.android.search.api.SearchResultApi;
import com.ralbetec.babybus.core.network.ApiAPI;
import com.ralbetec.babybus.core.network.ApiCallback;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.network.cache.strategy.CacheStrategy;
import com.ralbetec.babybus.core.service.appconfig.AppConfigBean;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    /**
     * Started per test; one test stops it early, and stopServer stops it again.
     */
    private StubServer server;
    private BasePresenter<MvpView> presenter;
    /**
     * Shared by every Collect instance, in the order the answers arrive.
     */
    private final List<Object> answers = new ArrayList<>();
    private Thread answerThread;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("api.host", server.hostPort());
        // the start-up the splash runs before the home: it sets up the download engine the offline page reads
        new MainPresenter().start();
        // Polls DownloadManager's static instance field by reflection, at most 200 times 50 ms (10
        // s); if it is still null the loop just ends and setup goes on.
        Field engine = DownloadManager.class.getDeclaredField("instance");
        engine.setAccessible(true);
        for (int i = 0; i < 200 && engine.get(null) == null; i++) {
            Thread.sleep(50);
        }
        presenter = new BasePresenter<>();
        // The presenter needs an attached view before it sends requests.
        presenter.attachView(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @After
    public void stopServer() {
        System.clearProperty("api.host");
        server.stop();
    }

    @Test
    public void aRequestCarriesTheHeaderAndAnswersOnTheMainThread() {
        presenter.request(new CommonConfigRepository().fetchCommonConfig(), new Collect<AppConfigBean>());
        awaitAnswers(1);
        // The success came on the main looper's thread even though the network call ran elsewhere.
        assertSame(Looper.getMainLooper().getThread(), answerThread);
        // The server offers the update only to a client whose header says VerCode 116.
        assertNotNull(((AppConfigBean) ((ApiResponse<?>) answers.get(0)).data).getAlertConfig());
    }

    @Test
    public void anErrorAnswerReachesOnErrorAndDetachViewCancels() {
        // An empty keyword makes the server answer with error code 4000, which reaches onError as
        // an ApiError.
        presenter.request(new SearchResultApi().loadResults("", 1), new Collect<Object>());
        awaitAnswers(1);
        assertEquals(4000, ((ApiError) answers.get(0)).code);

        // The request is sent and at once cancelled by detachView; 1 s of waiting and idling later
        // no second answer has arrived.
        presenter.request(new SearchResultApi().loadResults("abc", 1), new Collect<Object>());
        presenter.detachView();
        assertNull(presenter.getView());
        sleepAndIdle(1000);
        assertEquals(1, answers.size());
    }

    @Test
    public void firstRemoteAnswersWithTheStoredCopyWhenTheServerIsGone() {
        // FIRSTREMOTE asks the server first and keeps its answer.
        requestColumns();
        awaitAnswers(1);
        List<?> remote = (List<?>) ((ApiResponse<?>) answers.get(0)).data;
        assertFalse(remote.isEmpty());

        // With the server down the same request answers from the stored copy, which must match the
        // first answer in size and first name.
        server.stop();
        requestColumns();
        awaitAnswers(2);
        List<?> stored = (List<?>) ((ApiResponse<?>) answers.get(1)).data;
        assertEquals(remote.size(), stored.size());
        assertEquals(((ColumnBean) remote.get(0)).getName(), ((ColumnBean) stored.get(0)).getName());
    }

    private void requestColumns() {
        ApiAPI.getInstance().record("Index/GetColumnList");
        // The TypeToken gives the full generic type, so the stored JSON can be parsed back into a
        // list of ColumnBean.
        presenter.requestWithCache(new ColumnService().getColumnList(1), new Collect<List<ColumnBean>>(),
                CacheStrategy.FIRSTREMOTE, new TypeToken<ApiResponse<List<ColumnBean>>>() {}.getType());
    }

    /**
     * An inner class, so it writes into this test's fields; only onSuccess records the thread.
     */
    private class Collect<T> extends ApiCallback<T> {
        @Override
        public void onSuccess(ApiResponse<T> response) {
            answerThread = Thread.currentThread();
            answers.add(response);
        }

        @Override
        public void onError(ApiError error) {
            answers.add(error);
        }
    }

    /**
     * Polls up to 250 times 20 ms (about 5 s); the failure message lists what did arrive.
     */
    private void awaitAnswers(int count) {
        for (int i = 0; i < 250 && answers.size() < count; i++) {
            sleepAndIdle(20);
        }
        assertTrue("answers: " + answers, answers.size() >= count);
    }

    /**
     * An interrupt during the sleep turns into a test failure instead of being swallowed.
     */
    private static void sleepAndIdle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
