/*
 * Runs each settings screen through its host activity under Robolectric, with a StubServer reached
 * through api.host and the AppSettings singleton loaded before each test. A test sets a value,
 * opens a page with open() and taps views with click(), which also idles the main looper. It then
 * reads the outcome from AppSettings, the shown text, the latest toast, popup or dialog, or the
 * next started intent. Wheel pickers are driven by pick(), which moves the LoopView in the latest
 * popup and taps OK. View ids are taken from the app's R as they stand; each test relies only on
 * which control the page binds to each id.
 */
package com.ralbetec.babybus.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ibbapp.childrenenglish.R;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.service.video.VideoDownloadPaths;
import com.ralbetec.babybus.core.service.widget.commondialog.CommonDialog;
import com.ralbetec.babybus.core.util.ConfigStore;
import com.weigan.loopview.LoopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** The settings pages, each through its host activity. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private StubServer server;
    /**
     * One instance per test, shared by the pages and the assertions, so a value a page writes can
     * be read back here.
     */
    private AppSettings settings;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        System.setProperty("api.host", server.hostPort());
        settings = AppSettings.getInstance();
        // Loaded before any page opens, so pages start from the stored values.
        settings.load();
    }

    @After
    public void stop() {
        System.clearProperty("api.host");
        // The property is cleared first so nothing reads the port of the stopped server.
        server.stop();
    }

    @Test
    public void eachSwitchShowsAndWritesItsSetting() {
        // Set before the page opens, so the switch must show the stored value when the page is
        // built.
        settings.setVoicePrompt(true);
        Activity page = open(SettingActivity.class);
        assertTrue(((com.ralbetec.babybus.android.setting.widget.SwitchView) page.findViewById(R.id.main_iv_girl)).isOpened());

        // Each tap toggles one setting and idles the looper; the asserts after them give the value
        // each toggle must leave.
        click(page, R.id.actionbarLayoutId);
        click(page, R.id.imgView);
        click(page, R.id.fullWebView);
        click(page, R.id.main_iv_girl);
        // the names the player and downloads read
        assertFalse(settings.isPlayCacheOpen());
        assertTrue(settings.isMobileNetAllowed());
        assertTrue(settings.isDownloadWithMobileData());
        assertFalse(settings.isVoicePrompt());

        // without a removable card the SD row is hidden; its switch moves the save path
        assertEquals(View.GONE, page.findViewById(R.id.main_iv_age).getVisibility());
        // Turning SD-first on also moves the download builder's save path to
        // VideoDownloadPaths.getSavePath(), so new downloads follow the switch.
        click(page, R.id.main_viewPager);
        assertTrue(settings.isSdCardFirst());
        assertEquals(VideoDownloadPaths.getSavePath(), DownloadManager.DownloadTaskBuilder.getInstance().getSavePath());
    }

    @Test
    public void theWatchLimitIsPickedOnTheWheel() {
        // Starts from a non-zero watched duration so the test can show that picking a limit resets
        // it.
        settings.setWatchedDuration(5);
        Activity page = open(SettingActivity.class);
        click(page, R.id.download_tv_video_size);
        View pop = latestPopup().getContentView();
        ((LoopView) pop.findViewById(R.id.setting_wv)).setCurrentPosition(3);
        pop.findViewById(R.id.setting_tv_ok).performClick();

        // Wheel index 3 stores 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
        assertEquals(30 * 60 * 1000, settings.getWatchDuration());
        assertEquals(0, settings.getWatchedTime());
        // A second, new page shows the label, which proves the value was stored and not only shown
        // on the first page.
        assertEquals("30分钟", text(open(SettingActivity.class), R.id.download_view_space));
    }

    @Test
    public void theSleepTimesAreStoredForTheSplash() {
        Activity page = open(SleepActivity.class);
        // Sleep mode must be on before the time rows are used.
        click(page, R.id.main_soft_update_downloading_root);
        assertTrue(settings.isSleepEnabled());
        click(page, R.id.main_soft_update_progress);
        pick(7); // 00:00
        assertEquals("00:00", text(page, R.id.main_soft_update_point_size));
        // The wheel shows 00:00, but the stored start time is written as 24:00, so the shown and
        // stored forms differ.
        assertEquals("24:00", settings.getSleepStartTime());

        // the nap must start before it ends (14:00)
        click(page, R.id.main_tab_item);
        // Picking a nap start later than the nap end is rejected: a toast shows, the stored time
        // stays 12:30 and the popup stays open for another pick.
        click(page, R.id.mr_chooser_list);
        pick(7); // 15:00
        assertEquals("睡觉时间不能晚于起床时间", ShadowToast.getTextOfLatestToast());
        assertEquals("12:30", settings.getNapStartTime());
        assertTrue(latestPopup().isShowing());
    }

    @Test
    public void theBlueFilterAsksForACommentFirstWhenTheServerSaysSo() {
        ConfigStore store = new ConfigStore(RuntimeEnvironment.getApplication());
        // Both values are stored before the page opens, so the first tap on the blue filter shows
        // the comment dialog instead of turning the filter on.
        store.putBoolean("isBlueFilterCommentNeedShow", true);
        store.putString("blueFilterTitle", "护眼模式已开启");
        FragmentActivity page = (FragmentActivity) open(SettingActivity.class);
        click(page, R.id.main_iv_bottom);
        // The first tap only shows the dialog; the filter stays off.
        assertFalse(settings.isBlueFilterOpen());
        // The dialog is found by its fragment tag, so a change to that tag breaks this lookup.
        CommonDialog dialog = (CommonDialog) page.getSupportFragmentManager().findFragmentByTag("comment");
        assertNotNull(dialog);
        // its one button opens the market
        ((android.view.ViewGroup) dialog.getDialog().findViewById(R.id.common_dialog_ll_btn)).getChildAt(0).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getData().toString().startsWith("market://details?id="));

        // The second tap turns the filter on, so the dialog only delays the change.
        click(page, R.id.main_iv_bottom);
        assertTrue(settings.isBlueFilterOpen());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensThePages() {
        Activity page = open(AboutUsActivity.class);
        assertEquals("当前版本：1.1.6", text(page, R.id.download_iv_video_select));
        click(page, R.id.btn_right);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals("版权声明", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/Index/CopyRight"));

        // The same intent is fed to WebViewActivity to check that it shows the title and loads
        // exactly that URL.
        Activity webPage = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("版权声明", ((TextView) ((WebViewActivity) webPage).getTitleView()).getText().toString());
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) webPage.findViewById(R.id.setting_webview)).getLastLoadedUrl());

        // With no active network, the tap shows the no-network toast instead of starting anything.
        offline();
        click(page, R.id.btn_send_verify_code);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsPostedToTheServer() throws Exception {
        Activity page = open(FeedbackActivity.class);
        // Submitting with no content only shows a toast; nothing is posted.
        click(page, R.id.download_tv_video_name);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.download_iv_video_download)).setText(" 很好用\uD83D\uDE00 ");
        ((EditText) page.findViewById(R.id.download_tv_video_download_state)).setText("12345");
        // The page finishes after the post, so waiting for isFinishing also waits for the server
        // to receive it.
        click(page, R.id.download_tv_video_name);
        com.ralbetec.babybus.android.main.StartTest.await(page::isFinishing);
        Map<String, String> posted = server.feedback().get(0);
        // The content is trimmed and the emoji dropped: " 很好用" plus an emoji plus a space is
        // posted as "很好用".
        assertEquals("很好用", posted.get("content"));
        assertEquals("12345", posted.get("contact"));
        // A type of 2 is sent although the form has no field for it.
        assertEquals("2", posted.get("type"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsPostedAfterItsViewIsRebuilt() throws Exception {
        FragmentActivity page = (FragmentActivity) open(FeedbackActivity.class);
        // The fragment is taken from the page's container so the same instance can be detached and
        // attached again.
        Fragment feedback = page.getSupportFragmentManager().findFragmentById(R.id.setting_fl_fragment);
        // detached and attached again, as a pager does: its view is destroyed and built anew
        page.getSupportFragmentManager().beginTransaction().detach(feedback).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(feedback).commitNow();
        ((EditText) page.findViewById(R.id.download_iv_video_download)).setText("很好用");
        click(page, R.id.download_tv_video_name);
        com.ralbetec.babybus.android.main.StartTest.await(page::isFinishing);
        // The post carries the text typed into the rebuilt view, so the fragment reads its current
        // views and not those of the destroyed one.
        assertEquals("很好用", server.feedback().get(0).get("content"));
    }

    @Test
    public void rateShareAndJoinTheGroup() {
        Activity page = open(SettingActivity.class);
        click(page, R.id.main_bottom_tab_layout);
        assertTrue(shadowOf(page).getNextStartedActivity().getData().toString().startsWith("market://"));

        // the share board; WeChat is not installed
        click(page, R.id.main_push_popup_description);
        // Picks the third entry of the share list; the position and id arguments are both 2 and no
        // view is passed.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        click(page, R.id.main_push_popup_content);
        // Confirming the group dialog starts an intent with the group scheme.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_confirm_btn_confirm).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getData().toString().startsWith("mqqopensdkapi://bizAgent/qm/qr"));
    }

    private static Activity open(Class<? extends Activity> host) {
        // setup() runs the full start of the activity, so the page is resumed and laid out when
        // returned.
        return Robolectric.buildActivity(host).setup().get();
    }

    /**
     * The idle after the tap runs posted work, and ButterKnife's click re-enable, so a following
     * click on the same page registers.
     */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Returns the most recent popup shown anywhere in the application, so it must be called
        // right after the tap that opens one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Needs an open popup holding setting_wv and setting_tv_ok; the position is the wheel's index,
     * not a time.
     */
    private static void pick(int position) {
        View pop = latestPopup().getContentView();
        ((LoopView) pop.findViewById(R.id.setting_wv)).setCurrentPosition(position);
        pop.findViewById(R.id.setting_tv_ok).performClick();
    }

    private static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
