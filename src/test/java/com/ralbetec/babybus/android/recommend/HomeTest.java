/*
 * Exercises the home page hosted in MainActivity, with a stub server answering the column,
 * recommend, album and ad requests. It covers the column tabs and their ViewPager pages, the
 * recommend list built from the server page, the text ad and the play history. It also covers
 * album paging with pull-to-refresh, the download icon, the comment-scene dialogs and the ad
 * WebView. setUp repeats the splash start-up, so each test begins with a new download engine and a
 * loaded common config. Lists fill only after their requests return, so every asynchronous step
 * goes through waitUntil and laidOut from SearchActivityTest.
 */
package com.ralbetec.babybus.android.recommend;

import static com.ralbetec.babybus.android.search.SearchActivityTest.laidOut;
import static com.ralbetec.babybus.android.search.SearchActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbetec.babybus.android.download.DownloadEvent;
import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.main.MainActivity;
import com.ralbetec.babybus.android.main.config.MainPresenter;
import com.ralbetec.babybus.android.recommend.advertising.AdvertisingActivity;
import com.ralbetec.babybus.android.recommend.album.AlbumFragment;
import com.ralbetec.babybus.android.recommend.recommend.RecommendBean;
import com.ralbetec.babybus.android.recommend.recommend.RecommendFragment;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.service.appconfig.AppConfig;
import com.ralbetec.babybus.core.service.video.VideoRecordBean;
import com.ralbetec.babybus.core.service.video.VideoRecordDao;
import com.ralbetec.babybus.core.service.widget.SlidingTabLayout;
import com.ralbetec.babybus.core.service.widget.commondialog.CommonDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The home page in MainActivity, its recommend page, album lists and text-ad page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("api.host", server.hostPort());
        // the start-up the splash runs: the download engine over this test's files, the common config
        Field engine = DownloadManager.class.getDeclaredField("instance");
        engine.setAccessible(true);
        // Clearing the singleton forces the start-up below to build a new engine, so a non-null
        // instance in the wait means start-up has run.
        engine.set(null, null);
        new MainPresenter().start();
        // Also waits for the config's comment buttons, which the comment-scene dialog later shows.
        waitUntil(() -> engine.get(null) != null && AppConfig.getInstance().hasSoftCommentButtons());
    }

    @After
    public void tearDown() {
        // Runs anything still queued on the main looper while the stub is still up and the host
        // still set.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty("api.host");
    }

    /**
     * Every test except the retry one opens the page here and waits for the three columns the stub
     * answers.
     */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> tabs() != null && tabs().getTabCount() == 3);
    }

    private SlidingTabLayout tabs() {
        return (SlidingTabLayout) activity.findViewById(R.id.recommend_top_tabLayout);
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.recommend_top_viewpager);
    }

    /**
     * An item count above one means data rows exist besides the header; the list is then laid out
     * so view holders are there for child().
     */
    private RecyclerView recommendList() throws Exception {
        waitUntil(() -> {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recommend_recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        return laidOut(activity.findViewById(R.id.recommend_recyclerView));
    }

    /** The child view id of the row holding data item index (the header is adapter position 0). */
    private View child(RecyclerView list, int index, int id) {
        // For example, index 5 reads adapter position 6; if that holder is not laid out, the
        // lookup returns null and this throws.
        return list.findViewHolderForAdapterPosition(index + 1).itemView.findViewById(id);
    }

    private List<RecommendBean> rows(RecyclerView list) {
        // The data list has no header, so its indexes match the index argument of child().
        return ((BaseQuickAdapter<RecommendBean, ?>) list.getAdapter()).getData();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The history row lists the record with the larger date first, which the resume check relies
     * on.
     */
    private static VideoRecordBean record(int topicId, int videoId, String videoName, long date) {
        VideoRecordBean record = new VideoRecordBean();
        record.setTopicId(topicId);
        record.setColumnId(3);
        record.setAlbumName("Hello 小熊");
        record.setVideoId(videoId);
        record.setVideoName(videoName);
        record.setDate(date);
        return record;
    }

    /** A failed column load shows the error view, whose refresh loads the tabs; tabs and pages follow each other. */
    @Test
    public void columnsBecomeTabsAfterARetry() throws Exception {
        // An unreachable host makes the column request fail, so the error view appears; the real
        // host is restored before the refresh click.
        System.setProperty("api.host", "127.0.0.1:1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.common_tv_error_refresh) != null);
        System.setProperty("api.host", server.hostPort());
        activity.findViewById(R.id.common_tv_error_refresh).performClick();
        waitUntil(() -> tabs() != null && tabs().getTabCount() == 3);

        assertEquals("推荐", tabs().getTabAt(0).getText().toString());
        assertEquals("英语动画", tabs().getTabAt(2).getText().toString());
        assertTrue(((TopRecommendAdapter) pager().getAdapter()).getItem(0) instanceof RecommendFragment);
        assertTrue(((TopRecommendAdapter) pager().getAdapter()).getItem(1) instanceof AlbumFragment);
        // Selecting a tab must move the pager, and moving the pager must select the tab.
        tabs().getTabAt(2).select();
        assertEquals(2, pager().getCurrentItem());
        pager().setCurrentItem(1);
        assertEquals(1, tabs().getSelectedTabPosition());
    }

    /** The toolbar's history, logo and search get their size on the first display and open their screens. */
    @Test
    public void toolbarShortcutsOpenHistoryAndSearch() throws Exception {
        open();
        // Non-zero widths show the toolbar views were sized on the first layout.
        assertTrue(activity.getLeftView().getWidth() > 0);
        assertTrue(activity.getTitleView().getWidth() > 0);
        assertTrue(activity.getRightView().getWidth() > 0);
        recommendList();
        View history = activity.findViewById(R.id.common_toolbar_tv_left);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performClick();
        assertEquals("com.ralbetec.babybus.android.videorecord.VideoRecordActivity", nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.common_toolbar_tv_right).performClick();
        assertEquals("com.ralbetec.babybus.android.search.SearchActivity", nextStarted().getComponent().getClassName());
    }

    /** The recommend page merges the server page, the text ad and the play history; a resume reloads it. */
    @Test
    public void recommendPageMergesPageAdAndHistory() throws Exception {
        // Stored before opening, so the history row has a record to show.
        VideoRecordDao.saveRecord(record(42, 421, "第1集 Hello 小熊", 1));
        open();
        RecyclerView list = recommendList();
        List<Integer> types = new ArrayList<>();
        for (RecommendBean row : rows(list)) {
            types.add(row.getItemType());
        }
        // One type per data row, 21 in all. Index 0 is a subject, index 5 is the history row (type
        // 7), and index 11 is a type 3 row with a more button. Size minus 4, here 17, is the first
        // type 5 media row.
        assertEquals("[1, 1, 1, 1, 6, 7, 3, 4, 4, 4, 4, 3, 4, 4, 4, 4, 3, 5, 5, 5, 5]", types.toString());
        assertEquals("宝宝英语启蒙课 新课上线",
                ((TextView) activity.findViewById(R.id.recommend_advertising_tv_text)).getText().toString());
        assertEquals("学字母", ((TextView) child(list, 0, R.id.recommend_tv_album_name)).getText().toString());
        assertEquals("第1集 Hello 小熊", ((TextView) child(list, 5, R.id.recommend_left_tv_album_title)).getText().toString());

        VideoRecordDao.saveRecord(record(42, 422, "第2集 小熊上学", 2));
        // Pausing and resuming must reload the page; the history row then leads with the newer
        // record, video 422.
        controller.pause().resume();
        waitUntil(() -> rows(recommendList()).get(5).getRecommendBeanList().get(0).getVideoId() == 422);
    }

    /** A subject opens the player, "more" switches to its column, a history row reopens its album. */
    @Test
    public void recommendRowsOpenContent() throws Exception {
        VideoRecordDao.saveRecord(record(42, 421, "第1集 Hello 小熊", 1));
        open();
        RecyclerView list = recommendList();
        // A subject row sends the page name, its tag, topic and album name to the player.
        child(list, 0, R.id.recommend_album_item).performClick();
        Intent subject = nextStarted();
        assertEquals("com.ralbetec.babybus.android.videoplay.VideoPlayActivity", subject.getComponent().getClassName());
        assertEquals("推荐", subject.getStringExtra("page"));
        assertEquals("场景1", subject.getStringExtra("tag"));
        assertEquals(21, subject.getIntExtra("topic_id", 0));
        assertEquals("学字母", subject.getStringExtra("album_name"));

        // The history row reopens its record's album with the recent-plays page name and the
        // record's column id 3.
        child(list, 5, R.id.recommend_left_layout_video).performClick();
        Intent history = nextStarted();
        assertEquals("最近播放", history.getStringExtra("page"));
        assertEquals(42, history.getIntExtra("topic_id", 0));
        assertEquals(3, history.getIntExtra("column_id", 0));

        // The more button switches the pager to the third column instead of starting an activity.
        child(list, 11, R.id.recommend_tv_album_more).performClick();
        assertEquals(2, pager().getCurrentItem());
    }

    /** A media row's download button downloads the video, and its icon follows the download. */
    @Test
    public void mediaDownloadIconFollowsTheDownload() throws Exception {
        open();
        RecyclerView list = recommendList();
        // 21 rows minus 4 gives 17, the first media row.
        int media = rows(list).size() - 4;
        child(list, media, R.id.recommend_ic_download).performClick();
        // Waits for the row's state value to reach 5, then lays the list out again so the holder
        // is rebound before its icon is read.
        waitUntil(() -> rows(list).get(media).getState() != null && rows(list).get(media).getState().value() == 5);
        laidOut(list);
        ImageView icon = (ImageView) child(list, media, R.id.recommend_ic_download);
        // Compares the resource the drawable was created from, not its pixels.
        assertEquals(R.drawable.replaceable_drawable_recommend_downloaded, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** A subject of the comment scenes first asks with the configured buttons, then opens. */
    @Test
    public void commentScenesAskBeforeOpening() throws Exception {
        open();
        RecyclerView list = recommendList();
        // Row 1 is a subject in a comment scene, so the click shows the dialog and starts nothing
        // yet.
        child(list, 1, R.id.recommend_album_item).performClick();
        LinearLayout buttons = commentButtons();
        assertEquals(3, buttons.getChildCount());
        assertNull(nextStarted());
        // The third configured button opens the subject and nothing else.
        buttons.getChildAt(2).performClick();
        assertEquals(26, nextStarted().getIntExtra("topic_id", 0));

        child(list, 1, R.id.recommend_album_item).performClick();
        // The first button starts the player and then this app's store page, in that order;
        // afterwards the same subject opens at once without the dialog.
        commentButtons().getChildAt(0).performClick();
        assertEquals(26, nextStarted().getIntExtra("topic_id", 0));
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getData().toString());
        child(list, 1, R.id.recommend_album_item).performClick();
        assertEquals(26, nextStarted().getIntExtra("topic_id", 0));
    }

    private LinearLayout commentButtons() {
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so the dialog's fragment commit has run and its view exists.
        CommonDialog dialog = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return (LinearLayout) dialog.getView().findViewById(R.id.common_dialog_ll_btn);
    }

    /** An album column loads pages of 10, the last page stops load-more, a pull reloads, an album opens. */
    @Test
    public void albumListPagesAndOpensAnAlbum() throws Exception {
        open();
        tabs().getTabAt(1).select();
        View page = ((TopRecommendAdapter) pager().getAdapter()).getItem(1).getView();
        RecyclerView albums = (RecyclerView) page.findViewById(R.id.recycler_view_album);
        waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 10);
        // A fixed 320 by 300 size gives the list a viewport, so a 3000 scroll reaches the end and
        // triggers load-more.
        albums.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 320, 300);
        albums.scrollBy(0, 3000);
        // The second page adds 2 rows for 12 in all; a page shorter than 10 ends paging.
        waitUntil(() -> albums.getAdapter().getItemCount() == 12);
        // Three seconds of looper time let the footer settle on its no-more text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView footer = (TextView) ((ViewGroup) page.findViewById(R.id.album_footer)).getChildAt(0);
        assertEquals(activity.getString(R.string.common_footer_no_more), footer.getText().toString());

        // the pull: from the top of the list the layout opens its header, reloads and closes again
        SmartRefreshLayout refresh = (SmartRefreshLayout) page.findViewById(R.id.smart_refresh_layout_album);
        albums.scrollToPosition(0);
        // One second of looper time lets the pull animation reach the refresh listener, which
        // reloads the first page.
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> albums.getAdapter().getItemCount() == 10);
        // After the reload the footer is back to its pull-up text, so load-more is possible again.
        assertEquals(activity.getString(R.string.common_footer_pull_up), footer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Another second lets the header close, leaving the layout idle.
        assertEquals(RefreshState.None, refresh.getState());

        // Tapping the first album sends the column's page name, column 2 and topic 21.
        laidOut(albums).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent album = nextStarted();
        assertEquals("英文儿歌", album.getStringExtra("page"));
        assertEquals(2, album.getIntExtra("column_id", 0));
        assertEquals(21, album.getIntExtra("topic_id", 0));
    }

    /** The text ad opens its page in the WebView with a progress bar; the bridge's download opens the store. */
    @Test
    public void textAdOpensItsPage() throws Exception {
        open();
        recommendList();
        // The ad is clicked only after the recommend data has loaded; the activity is then built
        // from the very intent that was started.
        activity.findViewById(R.id.recommend_advertising_layout).performClick();
        Intent ad = nextStarted();
        AdvertisingActivity page = Robolectric.buildActivity(AdvertisingActivity.class, ad).setup().get();
        WebView web = (WebView) page.findViewById(R.id.advertising_web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/join/Landing?JoinID=YOUR_JOIN_ID"));
        ProgressBar bar = (ProgressBar) page.findViewById(R.id.advertising_pb_state);
        // Progress is fed straight to the chrome client: 60 shows on the bar, and 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        Object bridge = shadowOf(web).getJavascriptInterface("appInterface");
        // download is not public, so it is looked up as a declared method and made accessible; it
        // must open the advertised app's store page.
        Method download = bridge.getClass().getDeclaredMethod("download");
        download.setAccessible(true);
        download.invoke(bridge);
        assertEquals("market://details?id=com.example.app", nextStarted().getData().toString());
    }

    /** The column pages sit in the home page's own manager, so they end with it. */
    @Test
    public void columnPagesEndWithTheHomePage() throws Exception {
        open();
        TopRecommendAdapter pages = (TopRecommendAdapter) pager().getAdapter();
        FragmentManager host = activity.getSupportFragmentManager();
        // Only the home page fragments are removed; the column pages held by the pager adapter
        // must drop out with them.
        for (Fragment page : host.getFragments()) {
            if (page instanceof TopRecommendFragment) {
                host.beginTransaction().remove(page).commitNow();
            }
        }
        for (int i = 0; i < pages.getCount(); i++) {
            assertFalse(pages.getItem(i).isAdded());
        }
    }

    /** Four banners fill the three slots, an event for a row gone from the list is passed over, a closed page leaves the bus. */
    @Test
    public void recommendRowsTakeNewDataAndEndWithThePage() throws Exception {
        open();
        RecyclerView list = recommendList();
        // The listener kept in the media row's item view tag is captured before that row is
        // dropped from the new data.
        int media = rows(list).size() - 4;
        RecommendBean gone = rows(list).get(media);
        Object listener = list.findViewHolderForAdapterPosition(media + 1).itemView.getTag();
        List<RecommendBean> page = new ArrayList<>(rows(list));
        page.remove(gone);
        // Four banners with topics 31 to 34 and empty images; the third slot must open topic 33.
        for (int topic = 31; topic <= 34; topic++) {
            RecommendBean banner = new RecommendBean();
            banner.setTopicID(topic);
            banner.setImg("");
            page.add(banner);
        }
        ((RecommendFragment) ((TopRecommendAdapter) pager().getAdapter()).getItem(0)).showRecommend(page);
        activity.findViewById(R.id.recommend_iv_banner_img3).performClick();
        assertEquals(33, nextStarted().getIntExtra("topic_id", 0));

        DownloadInfo task = new DownloadInfo();
        // The event names the removed row's ID as a string, so no row in the list matches it.
        task.setSourceId("" + gone.getID());
        task.setState(DownloadConstants.DownloadState.LOADING);
        EventBus.getDefault().post(new DownloadEvent(task));
        // An EventBus log entry with this text would mean the subscriber threw while handling the
        // event for the missing row.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg, item.msg.startsWith("Could not dispatch event"));
        }
        assertTrue(EventBus.getDefault().isRegistered(listener));
        // Destroying the activity must unregister the captured listener.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(listener));
    }

    /** A load-more asked while a page is pending, a failed one, and a pull while one is pending skip and repeat no page. */
    @Test
    public void albumPagesAreNeitherSkippedNorRepeated() throws Exception {
        open();
        tabs().getTabAt(1).select();
        AlbumFragment albumPage = (AlbumFragment) ((TopRecommendAdapter) pager().getAdapter()).getItem(1);
        RecyclerView albums = (RecyclerView) albumPage.getView().findViewById(R.id.recycler_view_album);
        waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = (SmartRefreshLayout) albumPage.getView().findViewById(R.id.smart_refresh_layout_album);
        // The private load-more and refresh listeners are read by reflection so they can be called
        // directly, without gestures or animation.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        OnLoadMoreListener more = (OnLoadMoreListener) listener.get(refresh);
        listener = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        OnRefreshListener pull = (OnRefreshListener) listener.get(refresh);
        Field loading = AlbumFragment.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        // Completes once the fragment's isLoading flag is clear, meaning the last request has
        // answered.
        Callable<Boolean> answered = () -> !loading.getBoolean(albumPage);

        System.setProperty("api.host", "127.0.0.1:1");
        // With the host unreachable, the second call arrives while the first is pending, and the
        // failed load must not advance the page.
        more.onLoadMore(refresh);
        more.onLoadMore(refresh);
        waitUntil(answered);
        System.setProperty("api.host", server.hostPort());
        // With the host restored, load-more must bring the second page, 12 rows in total.
        more.onLoadMore(refresh);
        waitUntil(() -> albums.getAdapter().getItemCount() == 12);

        pull.onRefresh(refresh);
        waitUntil(() -> albums.getAdapter().getItemCount() == 10);
        // A load-more followed by a pull while it is pending, then one more load-more, must still
        // end at exactly 12 rows.
        more.onLoadMore(refresh);
        pull.onRefresh(refresh);
        waitUntil(answered);
        more.onLoadMore(refresh);
        waitUntil(answered);
        assertEquals(12, albums.getAdapter().getItemCount());
    }

    /** Where the phone's own store is missing, the download opens the store page of the advertised app. */
    @Test
    public void storeFallbackOpensTheAdvertisedApp() {
        // Built without an intent and used only as the context for openAppStore.
        AdvertisingActivity page = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        ShadowBuild.setManufacturer("samsung");
        // With checkActivities on, starting an intent that nothing resolves throws, so only
        // intents with a registered handler can succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // The only resolvable store intent is the generic market URL for the advertised app,
        // handled by the com.android.vending package.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")), store);
        AdvertisingActivity.openAppStore(page, "请先下载应用商店", "com.example.app");
        assertEquals("market://details?id=com.example.app", nextStarted().getData().toString());
    }
}
