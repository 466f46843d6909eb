/*
 * Settings screen that mirrors stored playback, download, voice prompt, blue filter and storage
 * choices from AppSettings into switch views, writes each toggle back and logs an analytics event
 * for it. onResume reloads every switch and the watch-duration label from storage, so the screen
 * shows stored state after returning from other pages; it relies on settingManager and
 * watchTimeItems being set in initView. Turning the blue filter on can be gated behind a market
 * comment tracked by ConfigStore flags, and each accepted change is announced by a local
 * broadcast. Other rows open a watch-duration wheel popup, a share board, a confirm dialog, the
 * market or further activities.
 */
package com.ralbetec.babybus.android.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.setting.filter.EmojiUtils;
import com.ralbetec.babybus.android.setting.widget.SwitchView;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.widget.commondialog.DialogButton;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.service.video.VideoDownloadPaths;
import com.ralbetec.babybus.core.service.widget.commondialog.CommonDialog;
import com.ralbetec.babybus.core.util.ConfigStore;
import com.ralbetec.babybus.core.util.MarketUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.util.StorageUtils;
import com.ralbetec.babybus.core.widget.dialog.ConfirmDialog;
import com.ralbetec.babybus.core.widget.dialog.ConfirmDialogListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置页
 */

public class SettingFragment extends BaseFragment {

	@BindView(com.ibbapp.childrenenglish.R.id.download_tv_video_download_failed)
	RelativeLayout rl_sleep;
	@BindView(com.ibbapp.childrenenglish.R.id.actionbarLayoutId)
	SwitchView sv_cache;
	@BindView(com.ibbapp.childrenenglish.R.id.download_tv_video_size)
	RelativeLayout rl_watch_time;
	@BindView(com.ibbapp.childrenenglish.R.id.imgView)
	SwitchView sv_4g;
	@BindView(com.ibbapp.childrenenglish.R.id.fullWebView)
	SwitchView sv_4g_download;
	@BindView(com.ibbapp.childrenenglish.R.id.main_iv_girl)
	SwitchView sv_voice;
	@BindView(com.ibbapp.childrenenglish.R.id.main_iv_bottom)
	SwitchView sv_blue_filter;
	/**
	 * Divider shown and hidden together with rl_sd in onResume, depending on whether removable
	 * storage exists.
	 */
	@BindView(com.ibbapp.childrenenglish.R.id.main_iv_into)
	View view_sd;
	@BindView(com.ibbapp.childrenenglish.R.id.main_iv_age)
	RelativeLayout rl_sd;
	@BindView(com.ibbapp.childrenenglish.R.id.main_viewPager)
	SwitchView sv_sd;

	@BindView(com.ibbapp.childrenenglish.R.id.main_bottom_tab_layout)
	RelativeLayout rl_comment;
	@BindView(com.ibbapp.childrenenglish.R.id.main_push_popup_content)
	RelativeLayout rl_join_us;
	@BindView(com.ibbapp.childrenenglish.R.id.main_push_popup_description)
	RelativeLayout rl_share;
	@BindView(com.ibbapp.childrenenglish.R.id.main_push_popup_cancel)
	RelativeLayout rl_feedback;
	@BindView(com.ibbapp.childrenenglish.R.id.main_push_popup_action)
	RelativeLayout rl_about_us;
	/**
	 * Its text doubles as the current selection: the duration wheel finds its starting position by
	 * matching this text against watchTimeItems.
	 */
	@BindView(com.ibbapp.childrenenglish.R.id.download_view_space)
	TextView tv_watch_time;

	/**
	 * Created on the first click of the watch-time row and reused afterwards, so it stays null
	 * until showWatchTimePopup has run.
	 */
	private LoopView watchTimeLoopView;
	private PopupWindow watchTimePopup;
	/**
	 * Wheel labels where index i stands for i times ten minutes, matching the conversions in
	 * onResume and the OK handler; initView replaces this empty list with a fixed-size list from
	 * the string array.
	 */
	private List<String> watchTimeItems = new ArrayList<>();
	/**
	 * Rebuilt on each doShare call; shareBoardListener shares through it, which works because the
	 * board is only opened from doShare after it is assigned.
	 */
	private ShareAction shareAction;
	/**
	 * Prefix to which doShare appends the package name to build the shared link.
	 */
	private String appShareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=";
	private String shareContent = "精选经典儿歌动画，陪伴宝宝快乐成长";
	/**
	 * Replaced in doShare by the formatted title before any share is built.
	 */
	private String shareTitle = "向你推荐app";

	/**
	 * Holds the blue-filter comment flags and optional overrides for the comment dialog's title
	 * and content.
	 */
	private ConfigStore preferences;

	private AppSettings settingManager;

	@Override
	protected int getLayoutId() {
		return R.layout.setting_fragment_setting;
	}

	@Override
	protected Presenter createPresenter() {
		return null;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		// Both helpers must exist before initSwitchListeners runs, since every switch listener
		// writes through settingManager.
		settingManager = AppSettings.getInstance();
		preferences = new ConfigStore(activity);

		// The order of this string array fixes the index-to-duration mapping used by the wheel.
		watchTimeItems = Arrays.asList(getResources().getStringArray(R.array.setting_watch_time_list));

		initSwitchListeners();
	}

	/**
	 * Platforms are compared by enum name; WEIXIN and WEIXIN_CIRCLE both require the WEIXIN
	 * client, QQ and QZONE both require the QQ client, and a missing client shows a toast instead
	 * of sharing, while MORE and anything else share directly.
	 */
	private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform platform, SHARE_MEDIA shareMedia) {
			UMShareAPI mShareAPI = UMShareAPI.get(activity);
			if (shareMedia.name().equals("WEIXIN") || shareMedia.name().equals("WEIXIN_CIRCLE")) {
				if (mShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
					shareAction.setPlatform(shareMedia).setCallback(umShareListener).share();
				} else {
					ToastUtils.showToast(activity, getString(R.string.setting_need_wechat));
				}
			} else if (shareMedia.name().equals("QQ") || shareMedia.name().equals("QZONE")) {
				if (mShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
					shareAction.setPlatform(shareMedia).setCallback(umShareListener).share();
				} else {
					ToastUtils.showToast(activity, getString(R.string.setting_need_qq));
				}
			} else {
				shareAction.setPlatform(shareMedia).setCallback(umShareListener).share();
			}
		}
	};

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// WEIXIN_FAVORITE gets a "collected" toast, MORE gets no toast at all, and every other
			// platform gets the success toast.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				ToastUtils.showToast(activity, getString(R.string.setting_collect_suc));
			} else {
				if (platform != SHARE_MEDIA.MORE) {
					ToastUtils.showToast(activity, getString(R.string.setting_share_suc));
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showToast(activity, getString(R.string.setting_share_fail));
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showToast(activity, getString(R.string.setting_share_cancel));
		}
	};

	/**
	 * Each listener logs an event, sets the visual state itself with toggleSwitch and then
	 * persists it, so the handler rather than the SwitchView decides the final state; the blue
	 * filter uses this to force the switch back off.
	 */
	private void initSwitchListeners() {
		sv_cache.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "边播边缓存开启");
				sv_cache.toggleSwitch(true);
				settingManager.setCacheWhilePlaying(true);
			}

			@Override
			public void toggleToOff(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "边播边缓存关闭");
				sv_cache.toggleSwitch(false);
				settingManager.setCacheWhilePlaying(false);
			}
		});

		sv_4g.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "流量播放开启");
				sv_4g.toggleSwitch(true);
				settingManager.setPlayWithMobileData(true);
			}

			@Override
			public void toggleToOff(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "流量播放关闭");
				sv_4g.toggleSwitch(false);
				settingManager.setPlayWithMobileData(false);
			}
		});

		sv_4g_download.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "流量下载开启");
				sv_4g_download.toggleSwitch(true);
				settingManager.setDownloadWithMobileData(true);
			}

			@Override
			public void toggleToOff(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "流量下载关闭");
				sv_4g_download.toggleSwitch(false);
				settingManager.setDownloadWithMobileData(false);
			}
		});

		sv_voice.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "语音提示开启");
				sv_voice.toggleSwitch(true);
				settingManager.setVoicePrompt(true);
			}

			@Override
			public void toggleToOff(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "语音提示关闭");
				sv_voice.toggleSwitch(false);
				settingManager.setVoicePrompt(false);
			}
		});

		sv_blue_filter.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "点击夜间模式");
				// Enabled directly when a comment was already recorded or the prompt is not
				// enabled; since the need-show flag defaults to false, the prompt is skipped
				// unless that key was set to true.
				if (isBlueFilterChecked() || !isBlueFilterCommentNeedShow()) {
					// 已经评论过，不需要弹评论框
					ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "夜间模式开启");
					sv_blue_filter.toggleSwitch(true);
					settingManager.setBlueFilter(true);

					// Broadcast
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
					// Receivers registered on the same LocalBroadcastManager learn the new state
					// from the boolean "blueFilter" extra; the broadcast stays inside this
					// process.
					Intent intent = new Intent("com.ralbetec.android.action.SWITCH_BLUE_FILTER");
					intent.putExtra("blueFilter", true);
					localBroadcastManager.sendBroadcast(intent);
				} else {
					// 没有评论过，则先关闭开关，然后弹出评论框
					sv_blue_filter.toggleSwitch(false);
					settingManager.setBlueFilter(false);
					showCommentDialog();
				}

			}

			@Override
			public void toggleToOff(SwitchView v) {
				// Turning off is never gated and still broadcasts false so receivers drop the
				// filter.
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "夜间模式关闭");
				sv_blue_filter.toggleSwitch(false);
				settingManager.setBlueFilter(false);

				// Broadcast
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
				Intent intent = new Intent("com.ralbetec.android.action.SWITCH_BLUE_FILTER");
				intent.putExtra("blueFilter", false);
				localBroadcastManager.sendBroadcast(intent);

			}
		});

		sv_sd.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "SD卡优先存储开启");
				sv_sd.toggleSwitch(true);
				// The preference is stored first, then the download builder's save path is
				// reassigned from VideoDownloadPaths, the same way in both directions.
				settingManager.setSdCardFirst(true);
				DownloadManager.DownloadTaskBuilder.getInstance().setSavePath(VideoDownloadPaths.getSavePath());
			}

			@Override
			public void toggleToOff(SwitchView v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "SD卡优先存储关闭");
				sv_sd.toggleSwitch(false);
				settingManager.setSdCardFirst(false);
				DownloadManager.DownloadTaskBuilder.getInstance().setSavePath(VideoDownloadPaths.getSavePath());
			}
		});
	}

	private void showCommentDialog() {
		// One transaction both removes any stale dialog tagged "comment" and shows the new one
		// under that tag, so repeated gate hits do not stack dialogs.
		final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		CommonDialog dialogFragment = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag("comment");
		if (dialogFragment != null) {
			ft.remove(dialogFragment);
			dialogFragment.dismiss();
		}
		final CommonDialog commentDialog = new CommonDialog();

		DialogButton commentButton = new DialogButton(activity, getString(R.string.setting_comment_right_now));
		commentButton.setOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c015", "market_ comment2", "评论点击");

				// The flag is set before the market is opened, independent of what
				// openMarketForComment then does.
				setBlueFilterCommentChecked(true);

				commentDialog.dismiss();

				MarketUtils.openMarketForComment(activity, getString(R.string.setting_comment_failed_no_app));
			}
		});

		// ConfigStore keys can override the dialog text; the resource strings are used when the
		// keys are absent.
		String title = preferences.getString("blueFilterTitle", getString(R.string.setting_comment_tip_title));
		String content = preferences.getString("blueFilterContent", getString(R.string.setting_comment_tip));
		commentDialog.setDialogTitle(title);
		commentDialog.setDialogContent(content);
		commentDialog.addButton(commentButton);
		commentDialog.show(ft, "comment");
	}

	/**
	 * 加载页面设置开关状态
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Milliseconds to a ten-minute index: 1,800,000 ms / 1000 = 1800 s, / 60 = 30 min, / 10 =
		// index 3; integer division truncates, so 25 minutes gives index 2.
		int watchTimeIndex = (settingManager.getWatchDuration() / 1000 / 60) / 10;
		tv_watch_time.setText(watchTimeItems.get(watchTimeIndex));

		// Each switch is reloaded from storage on every resume, so changes made elsewhere appear
		// when the page returns.
		sv_cache.setOpened(settingManager.isCacheWhilePlaying());
		sv_cache.toggleSwitch(settingManager.isCacheWhilePlaying());

		sv_4g.setOpened(settingManager.isPlayWithMobileData());
		sv_4g.toggleSwitch(settingManager.isPlayWithMobileData());

		sv_4g_download.setOpened(settingManager.isDownloadWithMobileData());
		sv_4g_download.toggleSwitch(settingManager.isDownloadWithMobileData());

		sv_voice.setOpened(settingManager.isVoicePrompt());
		sv_voice.toggleSwitch(settingManager.isVoicePrompt());

		sv_blue_filter.setOpened(settingManager.isBlueFilter());
		sv_blue_filter.toggleSwitch(settingManager.isBlueFilter());

		List<StorageUtils.StorageInfo> removableStorage = StorageUtils.getStorageList(StorageUtils.StorageType.REMOVABLE);
		// With null or empty removable storage the SD row and its divider are hidden and sv_sd is
		// left untouched.
		if (removableStorage == null || removableStorage.isEmpty()) {
			view_sd.setVisibility(View.GONE);
			rl_sd.setVisibility(View.GONE);
		} else {
			view_sd.setVisibility(View.VISIBLE);
			rl_sd.setVisibility(View.VISIBLE);
			sv_sd.setOpened(settingManager.isSdCardFirst());
			sv_sd.toggleSwitch(settingManager.isSdCardFirst());
		}

	}

	private void showWatchTimePopup() {
		// Inflated without a parent; the PopupWindow below supplies the width and height.
		View popupView = LayoutInflater.from(activity).inflate(R.layout.setting_view_pop, null);
		TextView ok = popupView.findViewById(R.id.setting_tv_ok);
		TextView tv_title = popupView.findViewById(R.id.setting_tv_title);
		TextView cancel = popupView.findViewById(R.id.setting_tv_cancel);
		watchTimeLoopView = popupView.findViewById(R.id.setting_wv);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityObserverManager.getInstance().recordEvent(activity, "c008", "watch_time", watchTimeItems.get(watchTimeLoopView.getSelectedItem()));
				tv_watch_time.setText(watchTimeItems.get(watchTimeLoopView.getSelectedItem()));
				// Index to milliseconds: index 2 gives 2 * 10 * 60 * 1000 = 1,200,000 ms; the
				// watched duration is reset to 0 so the new limit counts from zero.
				settingManager.setWatchDuration(watchTimeLoopView.getSelectedItem() * 10 * 60 * 1000);
				settingManager.setWatchedDuration(0);
				dismissWatchTimePopup();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWatchTimePopup();
			}
		});

		tv_title.setText(R.string.setting_per_watch_time);

		initWatchTimeWheel();
		// Focusable with outside touch enabled and a non-null background drawable, so a tap
		// outside dismisses the popup.
		watchTimePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		watchTimePopup.setAnimationStyle(R.style.setting_pop_anim);
		watchTimePopup.setTouchable(true);
		watchTimePopup.setOutsideTouchable(true);
		watchTimePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// Anchored to the decor view, bottom and horizontally centred, so it slides up from the
		// screen edge with the animation style.
		watchTimePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void initWatchTimeWheel() {
		watchTimeLoopView.setItems(watchTimeItems);
		watchTimeLoopView.setNotLoop();
		watchTimeLoopView.setTextSize(18);

		String currentWatchTime = tv_watch_time.getText().toString();
		// No break: with repeated labels the last match wins, and when nothing matches the wheel
		// keeps its previous position.
		for (int i = 0; i < watchTimeItems.size(); i++) {
			if (currentWatchTime.equals(watchTimeItems.get(i))) {
				watchTimeLoopView.setCurrentPosition(i);
			}
		}
	}

	private void dismissWatchTimePopup() {
		// Guards the Cancel and OK paths against a popup that was never built or is already
		// closed.
		if (watchTimePopup != null && watchTimePopup.isShowing()) {
			watchTimePopup.dismiss();
		}
	}

	@Override
	public void loadData() {

	}

	private ShareBoardConfig createShareBoardConfig() {
		// Board with a title and cancel button and no page indicator.
		ShareBoardConfig config = new ShareBoardConfig();
		config.setTitleText(getString(R.string.setting_share));
		config.setIndicatorVisibility(false);
		config.setCancelButtonText(getString(R.string.common_cancel));
		return config;
	}

	private UMWeb createShareMedia(String linkUrl, String title, UMImage image, String content) {
		// Web card combining link, title, thumbnail and description for the share board.
		UMWeb web = new UMWeb(linkUrl);
		web.setTitle(title);
		web.setThumb(image);
		web.setDescription(content);
		return web;
	}

	// 睡眠日程
	@OnClick(com.ibbapp.childrenenglish.R.id.download_tv_video_download_failed)
	void turnToSleep() {
		ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "禁止观看时间");
		Intent intent = new Intent(activity, SleepActivity.class);
		startActivity(intent);
	}

	// 每次观看时长
	@OnClick(com.ibbapp.childrenenglish.R.id.download_tv_video_size)
	void showWatchPop() {
		ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "每次观看时长");
		// Later clicks reuse the popup but resync the wheel from the label first, so a selection
		// scrolled and then cancelled does not persist.
		if (watchTimePopup == null) {
			showWatchTimePopup();
		} else {
			String currentWatchTime = tv_watch_time.getText().toString();
			for (int i = 0; i < watchTimeItems.size(); i++) {
				if (currentWatchTime.equals(watchTimeItems.get(i))) {
					watchTimeLoopView.setCurrentPosition(i);
				}
			}
			watchTimePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	// 给个好评
	@OnClick(com.ibbapp.childrenenglish.R.id.main_bottom_tab_layout)
	void turnToMarket() {
		ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "鼓励下我们");
		MarketUtils.openMarket(activity);

	}

	// 加入用户大本营
	@OnClick(com.ibbapp.childrenenglish.R.id.main_push_popup_content)
	void turnToJoinUs() {
		ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "加入用户大本营");
		// Offline, only a toast is shown and no dialog opens.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showToast(activity, activity.getString(R.string.common_no_net));
			return;
		}

		// The app name resource fills the placeholder in the join-us tip.
		String content = String.format(getString(R.string.setting_join_us_tip), activity.getResources().getString(R.string.replaceable_string_app_name));
		new ConfirmDialog(activity, getString(R.string.common_cancel), getString(R.string.common_confirm), content, new ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				EmojiUtils.joinUserGroup(activity);
			}

			@Override
			public void onCancel() {

			}

		}, true, true, false, false, 0.8f).show();
	}

	// 推荐给好友
	@OnClick(com.ibbapp.childrenenglish.R.id.main_push_popup_description)
	void doShare() {
		ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "推荐给好友");
		// A fresh ShareAction per click; the display list limits the board to QQ, QZONE, WEIXIN,
		// WEIXIN_CIRCLE and MORE.
		shareAction = new ShareAction(activity);
		ShareBoardConfig config = createShareBoardConfig();
		UMImage image = new UMImage(activity, R.drawable.replaceable_drawable_setting_logo);
		String shareUrl = appShareUrl + activity.getPackageName();
		// The title is rebuilt from the resource with the app name on every share.
		shareTitle = String.format(getString(R.string.setting_share_app_tip), activity.getResources().getString(R.string.replaceable_string_app_name));
		UMWeb web = createShareMedia(shareUrl, shareTitle, image, shareContent);
		shareAction.setShareboardclickCallback(shareBoardListener).
				setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)
				.withMedia(web).open(config);
	}

	// 意见反馈
	@OnClick(com.ibbapp.childrenenglish.R.id.main_push_popup_cancel)
	void turnToFeedback() {
		ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "意见反馈");
		Intent intent = new Intent(activity, FeedbackActivity.class);
		startActivity(intent);
	}

	// 关于我们
	@OnClick(com.ibbapp.childrenenglish.R.id.main_push_popup_action)
	void turnToAboutUs() {
		ActivityObserverManager.getInstance().recordEvent(activity, "c006", "setting_page", "关于我们");
		Intent intent = new Intent(activity, AboutUsActivity.class);
		startActivity(intent);
	}

	// 判断是否已经评论过
	private boolean isBlueFilterChecked() {
		// Defaults to false, meaning no comment has been recorded yet.
		return preferences.getBoolean("isBlueFilterCommentChecked", false);
	}

	// 设置是否已经评论过
	private void setBlueFilterCommentChecked(boolean isChecked) {
		preferences.putBoolean("isBlueFilterCommentChecked", isChecked);
	}

	private boolean isBlueFilterCommentNeedShow() {
		// Defaults to false, so the comment gate stays off unless this key is stored as true.
		return preferences.getBoolean("isBlueFilterCommentNeedShow", false);
	}

}
