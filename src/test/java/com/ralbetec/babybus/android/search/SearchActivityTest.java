/*
 * Drives SearchActivity under Robolectric against a StubServer, which each test publishes through
 * the api.host system property so the activity's requests reach the stub. open() builds the
 * activity and returns once the hot-word list exists. search() types a word and taps the search
 * button, and results() waits for result rows and lays the list out so rows can be read by
 * position. History is seeded and read through the static SearchHistoryManager, so entries saved
 * before open() show on the search home. Replies arrive off the main thread, so every check of
 * loaded content polls through waitUntil, which idles the main looper between tries.
 */
package com.ralbetec.babybus.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.babybus.android.search.bean.SearchHistoryManager;
import com.ralbetec.babybus.core.service.search.SearchHistoryBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Search home, running a search, opening the player, the search box controls. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Started fresh for every test and stopped in tearDown, so no stub state carries from one test
     * to the next.
     */
    private StubServer server;
    /**
     * Set by open(), or directly by the refresh test; every helper below reads it, so it must be
     * set before any of them is called.
     */
    private SearchActivity activity;
    private EditText box;

    @Before
    public void setUp() throws Exception {
        // The property is set before any activity is built, so the very first request of a test
        // already targets this test's stub.
        server = StubServer.start();
        System.setProperty("api.host", server.hostPort());
    }

    @After
    public void tearDown() {
        // runs ButterKnife's click re-enable, whose flag is static and outlives the test
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Cleared after the server stops so nothing later in the same JVM picks up this test's
        // port.
        System.clearProperty("api.host");
    }

    private void open() throws Exception {
        // setup() runs the activity through create, start and resume, and the search box is looked
        // up at once because it is part of the layout before any data arrives.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        box = (EditText) activity.findViewById(R.id.et_search_word);
        // The hot-word list exists only once the home data has loaded, so open() returns with the
        // search home ready, or fails the test if it never comes.
        waitUntil(() -> activity.findViewById(R.id.rv_key_word) != null);
    }

    /**
     * Polls up to 750 times, idling the main looper and sleeping 20 ms each pass, so about 15 s of
     * sleep at most; it ends with an assertion, so a timeout fails the test rather than returning
     * quietly.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is tested before each pass, so a condition that already holds runs no pass
        // at all.
        for (int i = 0; i < 750 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last evaluation, so a condition that became true during the final pass still passes.
        assertTrue(condition.call());
    }

    /**
     * Gives the list an exact 1080 by 8000 size and lays it out so the adapter binds its first
     * rows; without this, findViewHolderForAdapterPosition returns null and rowText would throw a
     * NullPointerException.
     */
    public static RecyclerView laidOut(View view) {
        RecyclerView list = (RecyclerView) view;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * The null check is needed because the result list is not in the view tree until a search has
     * run, as the blank-word test asserts.
     */
    private RecyclerView results() throws Exception {
        waitUntil(() -> {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_search_result);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        return laidOut(activity.findViewById(R.id.rv_search_result));
    }

    /**
     * A missing tip counts as not shown, so this can be polled before the not-found page exists.
     */
    private boolean notFoundShown() {
        View tip = activity.findViewById(R.id.ll_not_find_tip);
        return tip != null && tip.getVisibility() == View.VISIBLE;
    }

    /**
     * The list must already be laid out; a position with no bound row gives a null holder and a
     * NullPointerException here.
     */
    private String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * The single idle runs the click handling and posted work but not the network reply, so
     * callers that need results follow with results().
     */
    private void search(String word) {
        box.setText(word);
        activity.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The default word as hint, the hot words, the history newest first; clear empties it. */
    @Test
    public void searchHomeShowsDefaultWordHotWordsAndHistory() throws Exception {
        // Saved oldest first; the assertions on the first history row expect the reverse order.
        SearchHistoryManager.saveHistory(new SearchHistoryBean("小星星"));
        SearchHistoryManager.saveHistory(new SearchHistoryBean("恐龙"));
        open();
        // The hint, not the box text, carries the stub's default word, so the box stays empty.
        assertEquals("字母歌", box.getHint().toString());
        RecyclerView hot = laidOut(activity.findViewById(R.id.rv_key_word));
        // The stub supplies eight hot words.
        assertEquals(8, hot.getAdapter().getItemCount());
        assertEquals("字母歌", rowText(hot, 0, R.id.search_tv_hot_word));
        LinearLayout firstRow = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.ll_history_word)).getChildAt(0);
        assertEquals("恐龙", ((TextView) firstRow.getChildAt(0)).getText().toString());
        assertEquals("小星星", ((TextView) firstRow.getChildAt(1)).getText().toString());

        // Clearing both empties the stored history and hides the whole history section (GONE), not
        // just its rows.
        activity.findViewById(R.id.tv_history_clear).performClick();
        assertTrue(SearchHistoryManager.getHistoryList().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history_word_parent).getVisibility());
    }

    /** A typed word is searched, saved to the history and shown in album and video sections. */
    @Test
    public void typedWordIsSearchedSavedAndShown() throws Exception {
        open();
        search("小星星");
        RecyclerView list = results();
        // Section headers take adapter positions: 0 is the album header, 1 the album, 2 the video
        // header and 3 the first video, with two more rows after it.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("专辑", rowText(list, 0, R.id.search_tv_result_title));
        assertEquals("小星星 Twinkle Star", rowText(list, 1, R.id.search_tv_result_name));
        assertEquals("3集全", rowText(list, 1, R.id.search_tv_result_desc));
        assertEquals("视频", rowText(list, 2, R.id.search_tv_result_title));
        assertEquals("小星星 慢速版", rowText(list, 3, R.id.search_tv_result_name));
        // The searched word becomes entry 0, the newest, of the stored history.
        assertEquals("小星星", SearchHistoryManager.getHistoryList().get(0).getWord());
    }

    /** A hot word or a history word is searched the same way. */
    @Test
    public void hotWordAndHistoryWordAreSearched() throws Exception {
        SearchHistoryManager.saveHistory(new SearchHistoryBean("恐龙"));
        open();
        // Taps the fourth hot word; the search that follows also writes that word into the box, as
        // the next asserts show.
        laidOut(activity.findViewById(R.id.rv_key_word)).findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("公交车 Wheels on the Bus", rowText(results(), 1, R.id.search_tv_result_name));
        assertEquals("Bus", box.getText().toString());

        // Clearing returns to the search home, and the idle lets the history rows be rebuilt with
        // the word just searched.
        activity.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout firstRow = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.ll_history_word)).getChildAt(0);
        assertEquals("Bus", ((TextView) firstRow.getChildAt(0)).getText().toString());
        // Child 0 is now the newest word, so child 1 is the older seeded word; tapping it runs its
        // search.
        firstRow.getChildAt(1).performClick();
        assertEquals("恐龙朋友 Dino Friends", rowText(results(), 1, R.id.search_tv_result_name));
    }

    /** A blank box does not search; no match and a failed request show the not-found page. */
    @Test
    public void blankWordNoMatchAndFailureDoNotShowResults() throws Exception {
        open();
        // Whitespace only counts as blank: a toast shows and no result list is created.
        search("   ");
        assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.rv_search_result));

        search("zzzz");
        waitUntil(this::notFoundShown);

        // A good search comes first, so the next check proves a failed request replaces shown
        // results with the not-found page.
        search("小星星");
        results();
        // Points the API at a host and port where the request fails, so the next search takes the
        // failure path.
        System.setProperty("api.host", "127.0.0.1:1");
        search("晚安");
        waitUntil(this::notFoundShown);
    }

    /** A failed first load shows the error view; a successful 刷新 brings the search home back. */
    @Test
    public void refreshAfterFailedLoadShowsTheSearchHome() throws Exception {
        System.setProperty("api.host", "127.0.0.1:1");
        // Built directly instead of through open(), whose wait for the hot-word list would time
        // out while loading fails.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        box = (EditText) activity.findViewById(R.id.et_search_word);
        waitUntil(() -> activity.findViewById(R.id.common_tv_error_refresh) != null);
        // While the error view is up, the search box is hidden.
        assertFalse(box.isShown());

        // Restored before tapping refresh so the reload reaches the stub and succeeds.
        System.setProperty("api.host", server.hostPort());
        activity.findViewById(R.id.common_tv_error_refresh).performClick();
        waitUntil(() -> activity.findViewById(R.id.rv_key_word) != null);
        assertTrue(box.isShown());
        assertEquals("字母歌", box.getHint().toString());
        assertTrue(activity.findViewById(R.id.rv_key_word).isShown());

        search("小星星");
        assertTrue(results().isShown());
    }

    /** An album or a video opens the player with its extras. */
    @Test
    public void resultOpensThePlayer() throws Exception {
        open();
        search("小星星");
        RecyclerView list = results();
        // getNextStartedActivity pops the recorded intent, so the second call below sees the
        // video's intent and not the album's again.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ralbetec.babybus.android.videoplay.VideoPlayActivity", album.getComponent().getClassName());
        assertEquals("搜索页", album.getStringExtra("page"));
        // Topic id, album name and episode number come from the stub's album row.
        assertEquals(22, album.getIntExtra("topic_id", 0));
        assertEquals("小星星 Twinkle Star", album.getStringExtra("album_name"));
        assertEquals(1, album.getIntExtra("no", 0));

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(22, video.getIntExtra("topic_id", 0));
        // The video row opens the same topic at its own episode number, 2.
        assertEquals(2, video.getIntExtra("no", 0));
    }

    /** Each search or clear leaves one page in the fragment manager, not the earlier ones too. */
    @Test
    public void searchesAndClearingKeepOnlyTheShownPage() throws Exception {
        open();
        search("小星星");
        results();
        // Clearing between the two searches covers both ways a page is replaced: a search over the
        // home and a clear back to it.
        activity.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        search("晚安");
        results();
        int pages = 0;
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments in the search container are counted, so fragments the activity keeps
            // elsewhere do not affect the total.
            if (page.getId() == R.id.search_fl_fragment) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }

    /** The keyboard's search key searches, clear returns to the hot words, back closes. */
    @Test
    public void searchBoxControls() throws Exception {
        open();
        box.setText("晚安");
        // onEditorAction goes through the box's editor-action listener, as the keyboard's search
        // key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("晚安歌 Good Night", rowText(results(), 1, R.id.search_tv_result_name));

        activity.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", box.getText().toString());
        // After clearing, the result list is gone from the view tree and the hot-word list is
        // back.
        assertNull(activity.findViewById(R.id.rv_search_result));
        assertNotNull(activity.findViewById(R.id.rv_key_word));

        activity.findViewById(R.id.iv_back).performClick();
        // The back button finishes the activity rather than returning to the search home.
        assertTrue(activity.isFinishing());
    }
}
