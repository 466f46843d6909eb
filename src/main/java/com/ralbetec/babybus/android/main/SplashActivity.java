/*
 * Splash screen that waits for an ad and then routes to the guide, sleep or main screen. On the
 * first resume it starts the presenter and, when the network type is "1", asks AdPresenter for ad
 * config for place 55. From then on delayHandler drives the flow: message 1 shows the ad and
 * message 0 leaves the screen. A 5 s timeout (2 s after returning from a pause) bounds the wait,
 * showing the ad cancels it, and a dismiss or failure sends message 0. shouldWaitLong, cleared by
 * pause, stop or a counted ad click, is the state shared by the lifecycle and ad callbacks.
 */
package com.ralbetec.babybus.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.ralbetec.babybus.android.ad.base.BbAd;
import com.ralbetec.babybus.android.ad.bean.AdBean;
import com.ralbetec.babybus.android.ad.bean.AdManagerBean;
import com.ralbetec.babybus.android.ad.bean.AdParamBean;
import com.ralbetec.babybus.android.ad.bean.AdSplashBean;
import com.ralbetec.babybus.android.ad.manager.AdManagerInterface;
import com.ralbetec.babybus.android.ad.mvp.AdPresenter;
import com.ralbetec.babybus.android.ad.mvp.AdView;
import com.ralbetec.babybus.android.main.config.MainPresenter;
import com.ralbetec.babybus.android.main.config.SplashContract;
import com.ralbetec.babybus.core.util.ConfigStore;
import com.ralbetec.babybus.core.util.LogUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseActivity;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.appconfig.AppConfig;
import com.ralbetec.babybus.core.service.appconfig.ResourceConfig;
import com.ralbetec.babybus.core.service.util.NetworkChecker;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.service.setting.SettingListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements AdView, SplashContract.SplashView {

	@BindView(R.id.splash_fl_ad_container)
	ViewGroup fl_ad_container;
	@BindView(R.id.splash_iv_splash)
	ImageView iv_splash;

	/**
	 * Created on the main thread, so its messages are handled there. Message 0 means leave the
	 * splash; message 1 means an ad manager arrived and the ad should be loaded into the
	 * container.
	 */
	private final Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					// Clears every other queued 0 or 1 first, so a timeout and an ad callback that
					// are both pending cannot navigate twice.
					delayHandler.removeCallbacksAndMessages(null);
					navigateNext();
					break;
				}
				case 1:
					fl_ad_container.setVisibility(View.VISIBLE);
					// Empty strings are passed on when no background list is configured.
					String bgUrl = "";
					String buttonBgUrl = "";
					if (resourceConfig != null && resourceConfig.getLaunchAdvertBgImage_1440() != null && !resourceConfig.getLaunchAdvertBgImage_1440().isEmpty()) {
						// Picks a random index in [0, size); with 3 images it yields 0, 1 or 2.
						// The same index picks the button image, so the background and button stay
						// paired; with no button image at that index the button stays empty.
						int position = (int) (Math.random() * resourceConfig.getLaunchAdvertBgImage_1440().size());
						bgUrl = resourceConfig.getLaunchAdvertBgImage_1440().get(position).getUrl();
						if (resourceConfig.getLaunchAdvertButtonImage_2x() != null && position < resourceConfig.getLaunchAdvertButtonImage_2x().size()) {
							buttonBgUrl = resourceConfig.getLaunchAdvertButtonImage_2x().get(position).getUrl();
						}
					}
					AdSplashBean.Builder splashBuilder = new AdSplashBean.Builder();
					splashBuilder.setShowAdSkipView(true)
							.setBackgroundResource(bgUrl)
							.setButtonResource(buttonBgUrl);


					AdParamBean.Builder paramBuilder = new AdParamBean.Builder();
					paramBuilder.setAppName(getResources().getString(R.string.replaceable_string_app_name))
							.setPlaceId(String.valueOf(55))
							.setAdContainerView(fl_ad_container)
							.setAdSplashBean(splashBuilder.build());
					try {
						// Uses the adManager that getAdSuccess stored just before sending message
						// 1. Exceptions are only printed, and a queued message 0 stays queued
						// until onAdShow removes it.
						adPresenter.loadSplashAd(adManager, paramBuilder.build());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	private Disposable disposable;
	private AdPresenter adPresenter;
	private ConfigStore spUtils;
	/**
	 * True only until the first pause, stop or counted ad click. While it is true, onResume
	 * requests an ad and the timeout is 5 s; after that it is 2 s.
	 */
	private boolean shouldWaitLong = true;
	/**
	 * Null until getAdSuccess runs; the pause, stop, resume and click paths check it for null.
	 */
	private AdManagerInterface adManager;
	private ResourceConfig resourceConfig;

	@Override
	protected Presenter createPresenter() {
		return createPresenterImpl();
	}

	protected SplashContract.Presenter createPresenterImpl() {
		return new MainPresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity_splash;
	}

	/**
	 * The toolbar is unnecessary in this activity, set it GONE
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		toolbar.setVisibility(View.GONE);
	}

	@Override
	protected void initBeforeContent() {
		// When the activity is only brought to the front within 5 minutes of launch, or before the
		// app has finished initializing, it closes at once and skips both the listener and
		// super.initBeforeContent.
		if ((SplashActivity.this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// 应用启动5分钟 || app未初始化完成
			if (System.currentTimeMillis() - MainApplication.launchTime < 300000 || !MainApplication.initialized) {
				finish();
				return;
			}
		}
		BbAd.init(this).setLog(false);
		AppSettings.getInstance().addListener(new SettingListener() {
			@Override
			public void onSettingChanged(int settingType) {
				// Only TYPE_SLEEP applies sleep mode; every other setting change reapplies normal
				// mode.
				switch (settingType) {
					case AppSettings.TYPE_SLEEP:
						AppSettings.getInstance().applySleepMode();
						break;
					default:
						AppSettings.getInstance().applyNormalMode();
						break;
				}
			}
		});
		super.initBeforeContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume does this setup; later resumes just reschedule navigation.
		if (shouldWaitLong) {
			// 取出获取到的资源
			if (AppConfig.getInstance().hasResourceConfig()) {
				resourceConfig = AppConfig.getInstance().getConfig().getResourceConfig();
			}
			((SplashContract.Presenter) presenter).start();
			adPresenter = new AdPresenter(this, this);
			// The ad is requested only when the network type is "1"; otherwise the timeout alone
			// moves the screen on.
			if ("1".equals(NetworkUtils.getNetworkType())) {
				List<AdManagerBean> adManagerList = new ArrayList<>();
				adManagerList.add(new AdManagerBean(0, 2));
				adManagerList.add(new AdManagerBean(1, 4));
				adManagerList.add(new AdManagerBean(1, 2));
				// The fourth entry is added only when NetworkChecker reports no connection.
				if (!NetworkChecker.isConnected()) {
					adManagerList.add(new AdManagerBean(2, 2));
				}
				try {
					adPresenter.getAdConfigByPlaceId(55, adManagerList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		scheduleNextStep();
	}

	@Override
	protected void onStop() {
		super.onStop();
		//窗口不可见取消
		shouldWaitLong = false;
		delayHandler.removeCallbacksAndMessages(null);
		if (adManager != null) {
			adManager.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//窗口不可见取消
		shouldWaitLong = false;
		delayHandler.removeCallbacksAndMessages(null);
		if (adManager != null) {
			adManager.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (adPresenter != null) {
			adPresenter.detachView();
		}
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		delayHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onFinished() {

	}

	@Override
	public void initData() {

	}

	public void scheduleNextStep() {
		if (shouldWaitLong) {
			// Example: the first resume queues message 0 at 5000 ms, while a resume after onPause
			// queues it at 2000 ms and resumes a paused ad.
			delayHandler.sendEmptyMessageDelayed(0, 5 * 1000);
		} else {
			delayHandler.sendEmptyMessageDelayed(0, 2000);
			if (adManager != null) {
				adManager.resume();
			}
		}
	}

	/**
	 * 根据睡眠模式跳转下一界面
	 */
	private void navigateNext() {
		// The value is computed on a new thread and delivered on the main thread, where the
		// activity is started. Only onNext is emitted, never onComplete, and the Disposable is
		// kept so onDestroy can cancel delivery.
		new Observable<Integer>() {
			@Override
			protected void subscribeActual(Observer<? super Integer> observer) {
				observer.onNext(getSleepMode());
			}
		}.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
				.unsubscribeOn(io.reactivex.schedulers.Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Integer>() {
					@Override
					public void onSubscribe(Disposable d) {
						disposable = d;
					}

					@Override
					public void onNext(Integer value) {
						navigate(value);
					}

					public void navigate(Integer sleepType) {
						Intent intent;
						// A value of 0 opens MainActivity; 1 (sleep) or 2 (nap) opens
						// SleepVerticalActivity with that value as sleep_time.
						if (sleepType.intValue() == 0) {
							intent = new Intent(context, MainActivity.class);
						} else {
							intent = new Intent(context, SleepVerticalActivity.class);
							intent.putExtra("sleep_time", sleepType);
						}
						spUtils = new ConfigStore(SplashActivity.this);
						// 首次启动先进入引导页
						if (!spUtils.getBoolean("first", false)) {
							spUtils.putBoolean("first", true);
							intent = new Intent(context, GuideActivity.class);
						}
						startActivity(intent);
						finish();
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 获取是否有睡眠模式
	 */
	private int getSleepMode() {
		int sysSleepType;
		// Zero-padded HH:mm strings sort in time order, so compareTo works as a time comparison.
		String mCurrentTime = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
		AppSettings appSettings = AppSettings.getInstance();
		if (appSettings.isSleepEnabled()) {
			// Example: with start 21:00 and end 07:00, the time 12:30 is <= 21:00 and >= 07:00, so
			// it counts as awake (0). At 22:15 it is past the start, so the result is 1.
			boolean isAwake = mCurrentTime.compareTo(appSettings.getSleepStartTime()) <= 0
					&& mCurrentTime.compareTo(appSettings.getSleepEndTime()) >= 0;
			sysSleepType = isAwake ? 0 : 1;
		} else {
			sysSleepType = 0;
		}

		// Nap is checked only when not asleep, and its window excludes both ends. For example,
		// with start 13:00 and end 15:00 the result is 2 at 14:00 but 0 at exactly 13:00.
		if (sysSleepType == 0 && appSettings.isNapEnabled()) {
			boolean isNap = mCurrentTime.compareTo(appSettings.getNapStartTime()) > 0
					&& mCurrentTime.compareTo(appSettings.getNapEndTime()) < 0;
			sysSleepType = isNap ? 2 : 0;
		}

		return sysSleepType;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so the base class key-down handling
		// is skipped.
		return false;
	}

	@Override
	protected boolean isFilterFullScreen() {
		return true;
	}

	@Override
	public void getAdSuccess(AdManagerInterface adManager) {
		LogUtils.log("ad", "getAdSuccess=");
		this.adManager = adManager;
		// Message 1 loads the ad on the handler's thread; the pending timeout keeps running.
		delayHandler.sendEmptyMessage(1);
	}

	@Override
	public void getAdFailed(String error) {
		LogUtils.log("ad", "getAdFailed：" + error);
		// Leaves the splash 2 s later. A pending 5 s timeout may fire first, and whichever message
		// 0 runs first clears the other.
		delayHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onAdLoad(List<AdBean> ad) {
		LogUtils.log("ad", "onAdLoad");
	}

	@Override
	public void onAdVideoLoad(Object ad) {

	}

	@Override
	public void onAdReload(String error, int count, boolean isReload) {

	}

	@Override
	public void onAdShow(int position, int id, int adPos, String url) {
		LogUtils.log("ad", "onAdShow");
		// Cancels the timeout so the ad is not cut short; leaving then waits for onAdDismiss or a
		// failure.
		if (delayHandler.hasMessages(0)) {
			delayHandler.removeMessages(0);
		}
	}

	@Override
	public void onAdDismiss(String errMsg) {
		LogUtils.log("ad", "onAdDismiss");
		delayHandler.sendEmptyMessage(0);
	}

	@Override
	public void onAdFailed() {
		LogUtils.log("ad", "onAdFailed");
		delayHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onAdClick(int position, int id, int clickType, String url) {
		LogUtils.log("ad", "onAdClick：" + clickType);
		// Click types 4 and 3 leave the splash flow untouched.
		if (4 == clickType || 3 == clickType) {
			return;
		}
		// Other clicks stop the ad and drop all pending steps. Because shouldWaitLong is now
		// false, the next onResume schedules leaving 2 s later.
		shouldWaitLong = false;
		delayHandler.removeCallbacksAndMessages(null);
		if (adManager != null) {
			adManager.stop();
		}
	}

	@Override
	public void onAdAnalyse(String content) {
		LogUtils.log("ad", "onAdAnalyse：" + content);
		// Every analyse callback records the splash-skip event, whatever its content.
		ActivityObserverManager.getInstance().trackEvent(context, "G003", "splash_skip", "开屏广告跳过按钮点击");
	}
}
