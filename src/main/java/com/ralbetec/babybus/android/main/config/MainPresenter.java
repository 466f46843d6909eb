/*
 * Runs start-up work for the splash screen. start() first does synchronous steps: preloading cue
 * tones, checking the stored version and preparing video playback. It then fires three independent
 * background jobs whose results never reach the view. One configures the download manager and
 * requests the first recommend page. One fetches the video policy and copies its comment prompt
 * settings into ConfigStore. One loads the common config, saves it to AppConfig and starts the
 * push SDK the config selects. The jobs run on separate schedulers, so the order in which they
 * finish is not fixed.
 */
package com.ralbetec.babybus.android.main.config;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.main.MainApplication;
import com.ralbetec.babybus.android.main.push.PushManager;
import com.ralbetec.babybus.android.main.push.PushSettings;
import com.ralbetec.babybus.android.recommend.recommend.RecommendApi;
import com.ralbetec.babybus.android.videoplay.presenter.VideoPolicyRepository;
import com.ralbetec.babybus.core.util.AppUtils;
import com.ralbetec.babybus.core.util.ConfigStore;
import com.ralbetec.babybus.core.util.DownloadUtils;
import com.ralbetec.babybus.core.util.LogUtils;
import com.ralbetec.babybus.core.mvp.BasePresenter;
import com.ralbetec.babybus.core.network.ApiCallback;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.network.ResponseObserver;
import com.ralbetec.babybus.core.service.appconfig.AppConfig;
import com.ralbetec.babybus.core.service.appconfig.AppConfigBean;
import com.ralbetec.babybus.core.service.common.AppVersionBean;
import com.ralbetec.babybus.core.service.common.AppVersionHelper;
import com.ralbetec.babybus.core.service.common.CueToneHolder;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.service.video.VideoDownloadPaths;
import com.ralbetec.babybus.core.service.video.VideoDownloadPolicyBean;
import com.ralbetec.babybus.android.videoplay.helper.VideoPlayHelper;

public class MainPresenter extends BasePresenter<SplashContract.SplashView> implements SplashContract.Presenter {

    private VideoPolicyRepository videoPolicyRepo = new VideoPolicyRepository();
    /**
     * Field initialisers run at construction, so the Retrofit proxy inside the repository exists
     * before start() is called.
     */
    private CommonConfigRepository configRepo = new CommonConfigRepository();

    @Override
    public void start() {
        CueToneHolder.preload();
        checkAppVersion();//检查版本号是否满足某些功能
        VideoPlayHelper.prepare();

        // The anonymous Observable exists only to run this block on a newly created thread. It
        // emits nothing to its observer, so the bare subscribe() serves only to trigger the work.
        new Observable<Object>() {
            @Override
            protected void subscribeActual(Observer<? super Object> observer) {
                // All paths, the database settings and the limits are set on the shared builder
                // before touchManager(), which is the last call in the chain.
                DownloadManager.DownloadTaskBuilder.getInstance()
                        .setDbName("video.db")
                        .setDbVersion(1)
                        .setSavePath(VideoDownloadPaths.getSavePath())
                        .setLimits(3, 0, 3)
                        .setApkPath(DownloadUtils.getApkPath())
                        .touchManager();

                new RecommendApi().getRecommendPage(1);
            }
        }.subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        videoPolicyRepo
                .fetchPolicy()
                .subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new ApiCallback<VideoDownloadPolicyBean>() {
                    @Override
                    public void onSuccess(ApiResponse<VideoDownloadPolicyBean> resp) {
                        ConfigStore store = new ConfigStore(MainApplication.getAppContext());
                        // The three keys are written only while isBlueFilterCommentChecked is
                        // false; once it is true, later policy responses leave the stored prompt
                        // as it was. For example, IsAppCommentAfterEyeProtectModel "1" stores
                        // isBlueFilterCommentNeedShow true, while "0" or null stores false.
                        if (!store.getBoolean("isBlueFilterCommentChecked", false)) {
                            store.putBoolean("isBlueFilterCommentNeedShow", "1".equals(resp.data.getIsAppCommentAfterEyeProtectModel()));
                            store.putString("blueFilterTitle", resp.data.getTitle4AppComment());
                            store.putString("blueFilterContent", resp.data.getContent4AppComment());
                        }
                    }

                    @Override
                    public void onError(ApiError err) {
                        // TODO: 处理错误
                    }

                    @Override
                    public void onFinish() {

                    }
                });

        loadCommonConfig();
    }

    /**
     * 本地版本小于116时，标记需要检查升级并记录当前版本号
     */
    private void checkAppVersion() {
        AppVersionBean config = AppVersionHelper.getVersionBean();

        String oldVersion = config.getOldVersion();

        // An empty stored version, or one below 116, sets the upgrade flag and overwrites the
        // stored value with the running version code. For example, "115" triggers it and "116"
        // does nothing. Later starts then compare against the newly saved code.
        if (TextUtils.isEmpty(oldVersion) || Integer.parseInt(oldVersion) < 116) {
            //设置需要检查文件升级
            AppSettings.getInstance().setUpgraded(true);
            //保存当前版本号
            config.setOldVersion(AppUtils.getVersionCode(MainApplication.getAppContext()) + "");
            config.save();
        }
    }

    //加载通用配置
    public void loadCommonConfig() {

        // Both the subscription and the callbacks run on the io scheduler, so saving the config
        // and initialising the push SDK happen off the main thread.
        configRepo
                .fetchCommonConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onNext(Object value) {
                        // The raw onNext value is cast to the ApiResponse<AppConfigBean> type that
                        // the repository's Observable emits.
                        onConfigLoaded((ApiResponse<AppConfigBean>) value);
                    }

                    public void onConfigLoaded(ApiResponse<AppConfigBean> resp) {
                        //保存通用配置
                        AppConfig.getInstance().saveConfig(resp.data);

                        // 应用推送配置
                        applyPushConfig(resp.data);
                    }

                    @Override
                    public void onError(Throwable th) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Push type 0 selects JPush and 1 selects MiPush. The choice is stored in PushSettings before
     * the matching SDK is initialised. Any other value touches neither the setting nor either SDK.
     */
    public void applyPushConfig(AppConfigBean appConfig) {
        //应用推送配置
        LogUtils.log("pushlog",appConfig.getPushConfig().getPushType()+"");
        switch (appConfig.getPushConfig().getPushType()) {
            case 0://极光推送
                PushSettings.getInstance().setPushType(0);
                PushManager.getInstance().initJPush();

                break;
            case 1://小米推送
                PushSettings.getInstance().setPushType(1);
                PushManager.getInstance().initXiaomiPush();
                break;
            default:
                //nothing to do
                break;
        }
    }
}
