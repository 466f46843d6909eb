/*
 * Runs the in-app update screen: it shows a prompt with the download size, and once the user
 * confirms it asks the presenter for update details for the intent's url, then queues an APK
 * download named appTitle. Download progress comes back as DownloadEvent posts on EventBus, which
 * it filters by that file name to drive the progress bar and to launch the installer on success.
 * The mandatory flag, read from the intent, blocks both cancel controls and the back key. initView
 * must compute appTitle before clearing an old task with that name, and registration on EventBus
 * lasts until onDestroy.
 */
package com.ralbetec.babybus.android.main.softupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.android.download.DownloadEvent;
import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.main.R;
import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseActivity;
import com.ralbetec.babybus.core.service.common.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SoftUpdateActivity extends BaseActivity implements SoftUpdateContract.View {
    @BindView(R.id.main_soft_update_point_size)
    TextView mainSoftUpdatePointSize;
    @BindView(R.id.main_soft_update_point_cancel)
    TextView main_soft_update_point_cancel;
    @BindView(R.id.main_soft_update_progress)
    ProgressBar mainSoftUpdateProgress;
    @BindView(R.id.main_soft_update_point_root)
    LinearLayout mainSoftUpdatePointRoot;
    @BindView(R.id.main_soft_update_downloading_root)
    LinearLayout mainSoftUpdateDownloadingRoot;

    private static final String APP_TITLE_SUFFIX = "(最新应用)";
    /**
     * Static, so every instance shares it; initView rebuilds it from the app name, and it is the
     * file name used to find this screen's download task among all APK tasks.
     */
    private static String appTitle = APP_TITLE_SUFFIX;
    private String url;
    private String size;
    private boolean mandatory;
    DownloadManager downloadManager;
    DownloadInfo downloadInfo;

    private long exitTime = 0;

    @Override
    protected Presenter createPresenter() {
        return createSoftUpdatePresenter();
    }

    /**
     * Separate from createPresenter so a subclass can return a different contract presenter; the
     * cast in the download click handler relies on the result implementing
     * SoftUpdateContract.Presenter.
     */
    protected SoftUpdateContract.Presenter createSoftUpdatePresenter() {
        return new SoftUpdatePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_soft_update;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must come before removeExistingDownload, which matches tasks against this exact title.
        appTitle = getResources().getString(R.string.replaceable_string_app_name) + APP_TITLE_SUFFIX;
        removeExistingDownload();
        readIntentExtras();
        refreshViews();
        EventBus.getDefault().register(this);
    }

    private void refreshViews() {
        // Mandatory updates get common_gray_cc on the cancel text, optional ones common_gray_66;
        // the click still fires either way and is refused in the handler.
        main_soft_update_point_cancel.setTextColor(mandatory ? ContextCompat.getColor(context, R.color.common_gray_cc) : ContextCompat.getColor(context, R.color.common_gray_66));
        mainSoftUpdatePointSize.setText("文件：" + size + "M");
    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra("url");
        size = getIntent().getStringExtra("size");
        mandatory = getIntent().getBooleanExtra("isMandatoryUpdate", false);
    }

    private void removeExistingDownload() {
        downloadManager = DownloadManager.getInstance();
        for (DownloadInfo downloadInfo : downloadManager.queryTasks(DownloadInfo.DownloadType.APK)) {
            // Only the first task with a matching name is removed, so a fresh download does not
            // collide with a leftover task.
            if (downloadInfo.getFileName().equals(appTitle)) {
                downloadManager.removeTask(downloadInfo);
                break;
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        toolbar.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEventMainThread(DownloadEvent downloadEvent) {
        this.downloadInfo = downloadEvent.downloadInfo;
        // Events for every download arrive here; anything not named appTitle is ignored.
        if (downloadInfo == null || !downloadInfo.getFileName().equals(appTitle)) {
            return;
        }
        // Skipped while the length is unknown or zero, which avoids dividing by zero; e.g. 512000
        // of 2048000 bytes gives 51200000 / 2048000 = 25 percent, multiplying first so the integer
        // division keeps the percentage.
        if (downloadInfo.getFileLength() > 0) {
            mainSoftUpdateProgress.setProgress((int) (downloadInfo.getProgress() * 100L / downloadInfo.getFileLength()));
        }
        // On success the installer is started and this screen closes, so later events for this
        // task are no longer handled.
        if (downloadInfo.getState() == DownloadConstants.DownloadState.SUCCESS) {
            installApk(this, downloadInfo.getFileSavePath());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUpdateInfoLoaded(SoftUpdateBean softUpdateBean) {
        if (!TextUtils.isEmpty(softUpdateBean.getDownLoUrl())) {
            // The file name passed here is appTitle, which is what lets onEventMainThread and
            // removeExistingDownload recognise the task; the other arguments are empty strings.
            downloadManager.addApkDownloadTask("", getPackageName(), softUpdateBean.getDownLoUrl(), appTitle, "", "");
        } else {
            finish();
        }
    }

    private void installApk(Context context, String savePath) {
        File file = new File(savePath);
        // ownerOnly false makes the file readable by every user, so the installer, a separate app,
        // can open it through a plain file URI on older releases.
        file.setReadable(true, false);
        Uri uri;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must equal the one declared for a FileProvider in this package,
            // otherwise getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because context is a general Context and the installer should run in its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AppContextHolder.clear();
    }

    @Override
    public void showError() {
        // Any failure of the update request closes the screen, whether the update is mandatory or
        // not.
        finish();
    }

    @OnClick(R.id.main_soft_update_cancel)
    public void onMainSoftUpdateCancelClicked() {
        // Same rule as the other cancel control: a mandatory update cannot be dismissed.
        if (mandatory) {
            ToastUtils.show(context, "您需要安装最新版本，才能继续使用哦");
        } else {
            finish();
        }
    }

    @OnClick(R.id.main_soft_update_point_cancel)
    public void onMainSoftUpdatePointCancelClicked() {
        if (mandatory) {
            ToastUtils.show(context, "您需要安装最新版本，才能继续使用哦");
        } else {
            finish();
        }
    }

    @OnClick(R.id.main_soft_update_point_download)
    public void onMainSoftUpdatePointDownloadClicked() {
        // Switches to the progress layout at once, before the request answers; the cast below
        // assumes createSoftUpdatePresenter supplied the presenter.
        mainSoftUpdateDownloadingRoot.setVisibility(View.VISIBLE);
        mainSoftUpdatePointRoot.setVisibility(View.GONE);
        ((SoftUpdateContract.Presenter) presenter).requestSoftUpdate(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A repeat count of 0 reacts only to the first press, not to auto-repeat while the key is
        // held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mandatory) {
                // Two presses within 2000 ms are needed; e.g. exitTime starts at 0, so the first
                // press shows the toast and records the time, and a second press 1500 ms later
                // reaches the else branch.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtils.show(this, "再按一次退出");
                    exitTime = System.currentTimeMillis();
                } else {
                    // This branch does not call finish; it unregisters from EventBus and calls
                    // AppContextHolder.clear instead.
                    EventBus.getDefault().unregister(this);
                    AppContextHolder.clear();
                }
            } else {
                finish();
            }
            // The back key is always consumed here, so the default back handling never runs.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
