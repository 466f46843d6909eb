/*
 * Shows a pushed message as a popup and carries out its urlAction. The title, description,
 * urlAction and notification flag are read from the extras on first creation and again on every
 * onNewIntent, so a reused activity shows the latest message. handleUrlAction picks its behaviour
 * from the songviewcode query parameter. When launched from a notification it navigates at once;
 * otherwise it sets up the action button or content area so that a tap triggers the same
 * navigation. Every navigation helper finishes the popup after starting its target.
 */
package com.ralbetec.babybus.android.main.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.android.main.R;
import com.ralbetec.babybus.core.util.StatusBarUtils;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.core.service.BaseActivity;
import com.ralbetec.babybus.core.service.util.UpdateDownloader;

public class PushPopupActivity extends BaseActivity {
    @BindView(R.id.main_push_popup_title)
    TextView mainPushPopupTitle;
    @BindView(R.id.main_push_popup_description)
    TextView mainPushPopupDescription;
    @BindView(R.id.main_push_popup_action)
    TextView mainPushPopupAction;
    @BindView(R.id.main_push_popup_action_division)
    View mainPushPopupActionDivision;
    @BindView(R.id.main_push_popup_bottom_action)
    LinearLayout mainPushPopupBottomAction;
    @BindView(R.id.main_push_popup_content)
    LinearLayout mainPushPopupContent;

    /**
     * Hold the values from the most recent intent; readExtras overwrites all four each time.
     */
    private String title;
    private String description;
    private String urlAction;
    private boolean isFromNotification;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_push_popup;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        readExtras(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readExtras(intent.getExtras());
    }

    @Override
    protected void initBeforeContent() {
        super.initBeforeContent();
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.common_black80));
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

        // Hides the toolbar supplied by the base activity, so only the popup layout is visible.
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Cancelling and tapping the root view both just close the popup without any action.
     */
    @OnClick(R.id.main_push_popup_cancel)
    public void onMainPushPopupCancelClicked() {
        finish();
    }

    @OnClick(R.id.main_push_popup_root)
    public void onMainPushPopupRootClicked() {
        this.finish();
    }

    private void readExtras(Bundle bundle) {
        title = bundle.getString("push_popup_activity_title");
        description = bundle.getString("push_popup_activity_description");
        urlAction = bundle.getString("push_popup_activity_urlAction");
        // getBoolean defaults to false, so an intent without the flag is treated as an in-app
        // display that waits for a tap.
        isFromNotification = bundle.getBoolean("push_popup_activity_is_from_notification");

        // 处理urlAction
        handleUrlAction(urlAction, isFromNotification);

        // 初始化界面数据
        mainPushPopupTitle.setText(title);
        mainPushPopupDescription.setText(description);
    }

    private void handleUrlAction(String urlAction, boolean isFromNotification) {
        Uri actionUri = Uri.parse(urlAction);
        String songViewCode = actionUri.getQueryParameter("songviewcode");

        // Each case reads its own query keys: songAlbum uses id and index, softUpdate uses Url
        // with a capital U, and both URL cases use lowercase url. Codes outside these cases leave
        // the views as the layout defines them.
        switch (songViewCode) {
            case "songAlbum":
                final String id = actionUri.getQueryParameter("id");
                final String index = actionUri.getQueryParameter("index");

                // 如果是通知，那么直接跳转
                if (isFromNotification) {
                    // id and index are parsed with Integer.valueOf; for example, id=12 and index=3
                    // open the player with topic_id 12 and no 3.
                    openVideoPlay(Integer.valueOf(id), Integer.valueOf(index));
                }

                // 显示跳转按钮，点击后再跳转
                showActionButton("播放");

                mainPushPopupAction.setOnClickListener((view) -> {
                    openVideoPlay(Integer.valueOf(id), Integer.valueOf(index));
                });

                break;

            case "softUpdate":
                showActionButton("下载");

                final String downloadUrl = actionUri.getQueryParameter("Url");
                mainPushPopupAction.setOnClickListener((view) -> {
                    downloadUpdate(downloadUrl);
                });

                break;

            case "targertInnerURL":
                final String innerUrl = actionUri.getQueryParameter("url");
                if (isFromNotification) {
                    openWebView(innerUrl);

                }

                // Hiding the bottom bar makes the whole content area the tap target for the link.
                mainPushPopupBottomAction.setVisibility(View.GONE);
                mainPushPopupContent.setOnClickListener((view) -> {
                    openWebView(innerUrl);
                });

                break;

            case "targertOutURL":
                final String outerUrl = actionUri.getQueryParameter("url");
                if (isFromNotification) {
                    openExternalUrl(outerUrl);
                }

                mainPushPopupBottomAction.setVisibility(View.GONE);

                mainPushPopupContent.setOnClickListener((view) -> {
                    openExternalUrl(outerUrl);
                });

                break;

            case "wakeup":
                if (isFromNotification) {
                    openSplash();
                }

                // Wakeup shows the bottom bar but hides the action button and its divider, so the
                // bar offers no action of its own.
                mainPushPopupBottomAction.setVisibility(View.VISIBLE);
                mainPushPopupAction.setVisibility(View.GONE);
                mainPushPopupActionDivision.setVisibility(View.GONE);

                break;
        }
    }

    private void showActionButton(String actionText) {
        mainPushPopupBottomAction.setVisibility(View.VISIBLE);
        mainPushPopupAction.setVisibility(View.VISIBLE);
        mainPushPopupActionDivision.setVisibility(View.VISIBLE);

        mainPushPopupAction.setText(actionText);
    }

    private void openSplash() {
        ArouterHelper.getInstance().build("/main/splash").navigation();
        finish();
    }

    /**
     * The page label, topic_id and no are passed to the /videoplay/main route. finish() follows so
     * that the popup does not remain behind the player.
     */
    private void openVideoPlay(int id, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("page", "推送");
        bundle.putInt("topic_id", id);
        bundle.putInt("no", index);

        ArouterHelper.getInstance()
                .build("/videoplay/main")
                .with(bundle)
                .navigation();
        
        finish();
    }

    private void openWebView(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        ArouterHelper.getInstance().build("/setting/web_view")
                .with(bundle)
                .navigation();

        finish();
    }

    private void openExternalUrl(String url) {
        Uri uri = Uri.parse(url);
        // ACTION_VIEW lets the system choose an app to open the URL, such as a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

        finish();
    }

    private void downloadUpdate(String downloadUrl) {
        // The download is handed to UpdateDownloader with the activity context before the popup
        // closes.
        UpdateDownloader.download(context, downloadUrl);

        finish();
    }
}
