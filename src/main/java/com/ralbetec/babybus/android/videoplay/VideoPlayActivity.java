/*
 * Plays a playlist or album of videos inside a framed small layout or an enlarged layout. It reads
 * the launch extras, fills the episode list, and picks a source for the selected video in this
 * order: a finished download, then a checked cache file, then a play URL requested through the
 * video's policies. The chosen source goes to PlayerController. Player callbacks drive the loading
 * and buffering overlays, a one-second CountDownTimer that moves the seek bar and clock and
 * requests ads, and the jump to the next episode when playback ends. Nearly every path shares
 * resumePosition, currentIndex, currentPolicy and the playingDownload/playingCache flags, so they
 * are reset before a new source is chosen. A ScaleAnimation switches between the two layouts, and
 * a Handler shows or hides panels, the lock icon and one ad slot for each layout.
 */
package com.ralbetec.babybus.android.videoplay;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.cache.proxy.CacheListener;
import com.cache.proxy.ProxyCacheServer;
import com.ralbetec.babybus.android.ad.bean.AdBannerBean;
import com.ralbetec.babybus.android.ad.bean.AdBean;
import com.ralbetec.babybus.android.ad.bean.AdParamBean;
import com.ralbetec.babybus.android.ad.manager.AdManagerInterface;
import com.ralbetec.babybus.android.ad.mvp.AdPresenter;
import com.ralbetec.babybus.android.ad.mvp.AdView;
import com.ralbetec.babybus.android.ad.util.CommonUtil;
import com.ralbetec.babybus.android.download.DownloadEvent;
import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.videocore.control.OnNetConnectStateChangeListener;
import com.ralbetec.babybus.android.videocore.control.OnPlayListener;
import com.ralbetec.babybus.android.videocore.control.PlayInterceptor;
import com.ralbetec.babybus.android.videocore.control.PlayerController;
import com.ralbetec.babybus.android.videocore.exception.VideoException;
import com.ralbetec.babybus.android.videocore.widget.SimpleExoPlayerView;
import com.ralbetec.babybus.android.videoplay.adapter.VideoPlayAdapter;
import com.ralbetec.babybus.android.videoplay.bean.PlayCountRecorder;
import com.ralbetec.babybus.android.videoplay.bean.VideoAlbumDetailBean;
import com.ralbetec.babybus.android.videoplay.cache.ProxyCacheManager;
import com.ralbetec.babybus.android.videoplay.interceptor.CacheInterceptor;
import com.ralbetec.babybus.android.videoplay.interceptor.FunInterceptor;
import com.ralbetec.babybus.android.videoplay.interceptor.PauseInterceptor;
import com.ralbetec.babybus.android.videoplay.interceptor.WatchTimeInterceptor;
import com.ralbetec.babybus.android.videoplay.manager.PopupManager;
import com.ralbetec.babybus.android.videoplay.param.PopupConfig;
import com.ralbetec.babybus.android.videoplay.param.PopupLocation;
import com.ralbetec.babybus.android.videoplay.popup.AlbumDownloadPopup;
import com.ralbetec.babybus.android.videoplay.popup.SleepTimePopup;
import com.ralbetec.babybus.android.videoplay.popup.WatchTimePopup;
import com.ralbetec.babybus.android.videoplay.presenter.VideoAlbumContract;
import com.ralbetec.babybus.android.videoplay.presenter.VideoAlbumPresenter;
import com.ralbetec.babybus.android.videoplay.util.AlarmHelper;
import com.ralbetec.babybus.android.videoplay.util.AlbumUtils;
import com.ralbetec.babybus.android.videoplay.util.ErrorReporter;
import com.ralbetec.babybus.android.videoplay.util.PlayStatistics;
import com.ralbetec.babybus.android.videoplay.util.SpeedUtils;
import com.ralbetec.babybus.android.videoplay.util.TimeUtils;
import com.ralbetec.babybus.android.videoplay.widget.CommonPopup;
import com.ralbetec.babybus.android.videoplay.widget.OnInterceptListener;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.network.rx.RxTransformers;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.core.service.BaseActivity;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.appconfig.AdPlaceBean;
import com.ralbetec.babybus.core.service.appconfig.AppConfig;
import com.ralbetec.babybus.core.service.appconfig.PlaceAdInfoBean;
import com.ralbetec.babybus.core.service.common.AdChannelUtils;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.service.video.VideoCacheBean;
import com.ralbetec.babybus.core.service.video.VideoCacheDao;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;
import com.ralbetec.babybus.core.service.video.VideoPlayCountBean;
import com.ralbetec.babybus.core.service.video.VideoPolicyBean;
import com.ralbetec.babybus.core.service.video.VideoRecordBean;
import com.ralbetec.babybus.core.service.video.VideoRecordDao;
import com.ralbetec.babybus.core.service.video.policy.VideoPolicyFactory;
import com.ralbetec.babybus.core.service.widget.dialog.ConfirmDialog;
import com.ralbetec.babybus.core.service.widget.dialog.ConfirmDialogListener;
import com.ralbetec.babybus.core.util.ActivityUtils;
import com.ralbetec.babybus.core.util.ClickUtils;
import com.ralbetec.babybus.core.util.DateUtils;
import com.ralbetec.babybus.core.util.DensityUtils;
import com.ralbetec.babybus.core.util.FileUtils;
import com.ralbetec.babybus.core.util.JsonUtils;
import com.ralbetec.babybus.core.util.LogUtils;
import com.ralbetec.babybus.core.util.NavBarUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Besides driving playback, this activity gets four kinds of callbacks: cache progress from
 * ProxyCacheServer (CacheListener), ad results from AdPresenter (AdView), results of the player
 * interceptors (OnInterceptListener) and album detail from the presenter
 * (VideoAlbumContract.View). All of them run against the same playback fields. initView wires them
 * in a fixed order, and onDestroy tears them down through releasePlayer.
 */
public class VideoPlayActivity extends BaseActivity implements CacheListener, AdView,
        OnInterceptListener, VideoAlbumContract.View {

    /**
     * UI
     */
    @BindView(R2.id.video_tv_video_player_album)
    TextView tv_video_player_album;
    @BindView(R2.id.video_tv_video_player_name)
    TextView tv_video_player_name;
    @BindView(R2.id.video_rv_video_list)
    RecyclerView rv_video_list;
    @BindView(R2.id.video_textureView)
    SimpleExoPlayerView textureView;
    @BindView(R2.id.video_rl_video_player_bg)
    RelativeLayout rl_video_player_bg;
    @BindView(R2.id.video_rl_video_player)
    RelativeLayout rl_video_player;
    @BindView(R2.id.video_rl_video_player_top)
    RelativeLayout rl_video_player_top;
    @BindView(R2.id.video_ll_video_player_failed)
    LinearLayout ll_video_player_failed;
    @BindView(R2.id.video_iv_video_player_failed_refresh)
    ImageView iv_video_player_failed_refresh;
    @BindView(R2.id.video_tv_video_player_failed)
    TextView tv_video_player_failed;
    @BindView(R2.id.video_tv_video_player_net)
    TextView tv_video_player_net;
    @BindView(R2.id.video_tv_video_player_time)
    TextView tv_video_player_time;
    @BindView(R2.id.video_iv_video_player_back)
    ImageView iv_video_player_back;
    @BindView(R2.id.video_rl_video_list)
    RelativeLayout rl_video_list;
    @BindView(R2.id.video_iv_video_player_play_state)
    ImageView iv_video_player_play_state;
    @BindView(R2.id.video_iv_video_player_play_mode)
    ImageView iv_video_player_play_mode;
    @BindView(R2.id.video_tv_show_time)
    TextView tv_show_time;
    @BindView(R2.id.video_seekBar)
    SeekBar seekBar;
    @BindView(R2.id.video_tv_length_time)
    TextView tv_length_time;
    @BindView(R2.id.video_tv_video_player_screen)
    TextView tv_video_player_screen;
    @BindView(R2.id.video_textView_video_player_download)
    TextView tv_video_player_download;
    @BindView(R2.id.video_tv_video_player_lock)
    TextView tv_video_player_lock;
    /**
     * Despite its id, this container is the full loading overlay. isLoading reads its visibility,
     * and many click handlers refuse to act while it is shown.
     */
    @BindView(R2.id.video_ll_video_player_no_net)
    LinearLayout ll_video_player_loading;
    @BindView(R2.id.video_iv_video_player_no_net_loading)
    ImageView iv_video_player_loading;
    @BindView(R2.id.video_rl_video_player_bottom)
    RelativeLayout rl_video_player_bottom;
    /**
     * The smaller overlay shown while the player buffers. Player state 2 shows it and state 3
     * hides it.
     */
    @BindView(R2.id.video_ll_video_player_no_net_bottom)
    LinearLayout ll_video_player_buffering;
    @BindView(R2.id.video_iv_video_player_no_net_bottom_loading)
    ImageView iv_video_player_buffering;
    @BindView(R2.id.video_iv_video_player_long_lock)
    ImageView iv_video_player_long_lock;
    /**
     * The five ad containers map, in loadAds, to the positions banner1, banner2, banner3, corner1
     * and corner2. banner1 and corner1 appear with the framed layout; the other three appear with
     * the enlarged layout.
     */
    @BindView(R2.id.fl_ad_container)
    ViewGroup fl_ad_container;
    @BindView(R2.id.fl_ad_container2)
    ViewGroup fl_ad_container2;
    @BindView(R2.id.fl_ad_container3)
    ViewGroup fl_ad_container3;
    @BindView(R2.id.fl_ad_container4)
    ViewGroup fl_ad_container4;
    @BindView(R2.id.fl_ad_container5)
    ViewGroup fl_ad_container5;

    /**
     * Created in initCore with this activity as both its context and its AdView, and detached in
     * onDestroy before the player is released.
     */
    private AdPresenter adPresenter;

    /**
     * data
     */
    private String page;
    /**
     * When true, the screen and lock buttons open their views without first checking whether the
     * network is allowed.
     */
    private boolean isOffLinePage;
    private String tag;
    /**
     * Passed with topicId to the presenter when album detail is reloaded, and stored in each watch
     * record.
     */
    private int columnId;
    /**
     * Zero means the playlist came entirely from the intent. In that case resumePlay replays from
     * the list instead of reloading album detail through the presenter.
     */
    private int topicId;
    /**
     * Replaced by the album name from showVideoList when one is present. AlbumUtils.isEpisodeAlbum
     * on this value switches on definition checks, slow-network policy switching and the
     * episode-number title.
     */
    private String albumName;

    /**
     * Index into videoList of the video now selected. getCurrentVideo returns null whenever it is
     * out of range, so every helper that reads the current bean quietly does nothing in that case.
     */
    private int currentIndex;
    /**
     * Read only by restoreLastPlayed. When set, playback starts at the episode after the last
     * recorded one instead of repeating it.
     */
    private boolean canPlayNext;
    /**
     * A value above zero makes showVideoList select the episode whose getVideoNo matches, instead
     * of restoring from the watch record.
     */
    private int episodeNo;

    /**
     * The adapter holds this same list object. showVideoList therefore clears and refills it in
     * place instead of replacing it. The intent's play_list swaps the reference before
     * initPlaylist runs, which keeps the adapter and the activity sharing one list.
     */
    private List<VideoDetailBean> videoList = new ArrayList<>();
    private VideoPlayAdapter playlistAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * 0 loops through the list and 1 repeats the current video. It indexes the two arrays below,
     * and doChangePlayMode keeps it in range with modulo 2.
     */
    private int playMode = 0;
    private String[] playModeNames = {"列表循环", "单曲循环"};
    private int[] playModeIcons = {R.drawable.video_player_recycle_play_selector,
            R.drawable.video_player_single_play_selector};
    /**
     * The current video's own policy list, not a copy. initPolicies renumbers it and may append to
     * it.
     */
    private List<VideoPolicyBean> policies;
    /**
     * The policy whose URL or definition is in use. initPolicies, requestPlayUrl and the backup
     * switches set it. For episode albums, getDownloadedPath and getCachedPath read its definition
     * key, so playVideo calls initPolicies before them.
     */
    private VideoPolicyBean currentPolicy;

    private VideoAlbumDetailBean albumDetail;

    /**
     * play
     */
    private int resumePosition = -1;
    /**
     * Duration in milliseconds read when tracks are ready. It sets the seek bar maximum and,
     * divided by 1000, the thresholds in recordPlayCount.
     */
    private long totalDuration;
    private String totalTimeText;
    /**
     * The furthest point reached, in whole seconds, raised only by the seek bar listener. It is
     * reset to 0 when new tracks are ready.
     */
    private long watchedSeconds = 0L;
    /**
     * Counts timer ticks, starting from -1 so the first tick makes it 0. It is reported and reset
     * to -1 only in onStop, so pauses in between do not restart the count. The value 10 triggers
     * the one automatic enlarge.
     */
    private int playTotalTime = -1;
    /**
     * Holds 1 or 2 from interceptor types 1 and 2 and is passed unchanged to the sleep popup.
     */
    private int sleepMode = 0;

    /**
     * Both are taken from the ImageViews' drawables in initView. The casts require the layout to
     * give those views AnimationDrawable images.
     */
    private AnimationDrawable loadingAnimation;
    private AnimationDrawable bufferingAnimation;
    /**
     * A repeating one-second tick built as a CountDownTimer that never ends within a session.
     * startPlayTimer and stopPlayTimer run it according to player state.
     */
    private CountDownTimer playTimer;
    /**
     * Formats the measured network speed to two decimals for the log line in onNetSpeed.
     */
    private DecimalFormat speedFormat = new DecimalFormat("0.00");
    private PlayStatistics statistics;
    private ProxyCacheServer proxyCache;
    private PlayerController playerControl;

    /**
     * -1 when no scale animation is running; otherwise the mode of the running animation (0
     * enlarge, 1 shrink). doScale ignores taps while it is not -1, and onAdLoad and the stateAd
     * message use it to decide ad visibility during a transition.
     */
    private int animState = -1;

    /**
     * Set by doLock and cleared only by the long-press unlock. While set, the back key is
     * swallowed and tapping the video flashes the lock icon instead of shrinking.
     */
    private boolean isLocked = false;
    /**
     * Set in onPause from whether the player was playing. onResume restarts playback only when it
     * is true, so a video the user had paused stays paused.
     */
    private boolean shouldResume = true;
    /**
     * The two flags mark that the current source is a local file, either a completed download or a
     * finished cache file. Refresh, the network interceptor and the seek bar's secondary progress
     * all read them. resetPlayFlags clears both before each new source.
     */
    private boolean playingDownload = false;
    private boolean playingCache = false;

    /**
     * Mirrors whether playTimer is running, so startPlayTimer does not restart a running
     * countdown. onTick sets it and onFinish clears it.
     */
    private boolean timerTicking = false;
    /**
     * Number of speed samples below the minimum for the current definition. Buffering (state 2)
     * and a failed URL request reset it.
     */
    private int slowCount;

    private AppSettings appSettings;
    /**
     * System time in milliseconds, kept as text, taken when tracks become ready. It is passed into
     * each play-count record.
     */
    private String playStartTime = "";
    /**
     * Set by onAdDismiss and cleared by onAdLoad. scaleAnimate keeps a dismissed slot's container
     * hidden when the layout changes.
     */
    private boolean banner1Dismissed = false;
    private boolean banner2Dismissed = false;
    private boolean banner3Dismissed = false;
    private boolean corner1Dismissed = false;
    private boolean corner2Dismissed = false;
    /**
     * True lets loadAds request the slot. A request sets it to false, and it stays false until
     * onAdReload for that position sets it back, so each slot has at most one request pending.
     */
    private boolean banner1Ready = true;
    private boolean banner2Ready = true;
    private boolean banner3Ready = true;
    private boolean corner1Ready = true;
    private boolean corner2Ready = true;
    /**
     * A show duration in milliseconds reported by onAdReload. When above zero it overrides the
     * configured duration on the slot's next request.
     */
    private int banner1Duration = 0;
    private int banner2Duration = 0;
    private int banner3Duration = 0;
    private int corner1Duration = 0;
    private int corner2Duration = 0;
    /**
     * The load-failure flag from the last onAdReload, passed into the slot's next request.
     */
    private boolean banner1LoadFailed = false;
    private boolean banner2LoadFailed = false;
    private boolean banner3LoadFailed = false;
    private boolean corner1LoadFailed = false;
    private boolean corner2LoadFailed = false;
    /**
     * Stays empty unless AppConfig has an ad list, in which case loadAds finds nothing to request.
     */
    private List<AdPlaceBean> adConfigs = new ArrayList<>();
    /**
     * Loaded from AppSettings in initCore. It goes up on each WiFi tick and is stored back each
     * time and again in releasePlayer. loadAds compares it with each slot's delayDuration.
     */
    private int adRequestCount = 0;


    /**
     * popup
     */
    private PopupManager popupManager;

    /**
     * For each popup, the config, location and listener are created once, on the first show, and
     * reused afterwards. The popup reference is refreshed from popupManager on every show.
     */
    private PopupConfig screenConfig;
    private PopupLocation screenLocation;
    private CommonPopup screenPopup;
    private CommonPopup.OnDismissListener screenListener;

    private PopupConfig sleepConfig;
    private PopupLocation sleepLocation;
    private SleepTimePopup sleepPopup;
    private SleepTimePopup.Callback sleepListener;

    private PopupConfig watchTimeConfig;
    private PopupLocation watchTimeLocation;
    private WatchTimePopup watchTimePopup;
    private WatchTimePopup.Callback watchTimeListener;

    private PopupConfig albumIntroConfig;
    private PopupLocation albumIntroLocation;
    private CommonPopup albumIntroPopup;
    private CommonPopup.OnDismissListener albumIntroListener;

    private PopupConfig albumDownloadConfig;
    private PopupLocation albumDownloadLocation;
    private AlbumDownloadPopup albumDownloadPopup;
    private CommonPopup.OnDismissListener albumDownloadListener;

    /**
     * These values are both animState values and Handler message codes. stateSmall hides the top
     * bar, panel and playlist; stateFull shows them; stateLocked toggles the lock icon; stateAd
     * shows the corner1 container. scaleAnimate modes 0 and 1 compare equal to stateSmall and
     * stateFull.
     */
    private final int stateNone = -1;
    private final int stateSmall = 0;
    private final int stateFull = 1;
    private final int stateLocked = 2;
    private final int stateAd = 3;

    /**
     * The subscription of the latest play-URL request. playVideo and releasePlayer dispose it so a
     * late reply cannot start an old URL.
     */
    private Disposable disposable;
    /**
     * Asks for confirmation before using mobile data. It is built once in initExitDialog and shown
     * by checkNetworkAllowed or the network interceptor only when it is not already showing.
     */
    private ConfirmDialog confirmDialog;

    private final static String ZERO_TIME = "00:00";

    @Override
    protected Presenter createPresenter() {
        // Delegates to createVideoAlbumPresenter. loadTopicDetail casts the result to
        // VideoAlbumContract.Presenter, so any override must return that type.
        return createVideoAlbumPresenter();
    }

    /**
     * A protected factory, so a subclass can supply a different album presenter.
     */
    protected VideoAlbumContract.Presenter createVideoAlbumPresenter() {
        return new VideoAlbumPresenter();
    }

    @Override
    protected void initBeforeContent() {
        super.initBeforeContent();
        // Keeps the display awake for the whole activity. It is set before the content view
        // exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts with the navigation-bar colour of the framed layout, which matches the instant
        // shrink applied at the end of initView.
        applyScreenMode("small");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_video_player;
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        //隐藏标题栏
        toolbar.setVisibility(View.GONE);
    }

    /**
     * The long side of the display is always stored as screenWidth, whatever the orientation.
     * scaleAnimate, layoutPlayerView and the popup sizes all assume a landscape frame.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void initView(Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Example: portrait metrics of 1080 by 2340 are swapped to a width of 2340 and a height of
        // 1080.
        if (screenWidth < screenHeight) {
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        }
        LogUtils.d("test", "onCreate: " + screenWidth + "-" + screenHeight);
        loadingAnimation = (AnimationDrawable) iv_video_player_loading.getDrawable();
        bufferingAnimation = (AnimationDrawable) iv_video_player_buffering.getDrawable();

        // The order matters. initCore creates appSettings and playerControl, which the following
        // steps use. readIntentExtras must set videoList before initPlaylist gives it to the
        // adapter. initExitDialog only has to finish before the first playback attempt.
        initCore();
        readIntentExtras();
        initPlaylist();
        initPlayerListeners();
        initPlayTimer();
        addPlayerInterceptors();
        initExitDialog();

        // A 1 ms shrink to 0.69 of the view in mode 1. At animation end it applies the framed
        // layout's size and margins and shows the playlist, so the activity opens in the small
        // layout.
        scaleAnimate(1.0f, 0.69f, 1.0f, 0.69f, 0.13f, 0.74f, 1, textureView, 1);
    }

    @Override
    public void initData() {

    }

    private void initCore() {
        // Registers onEventMainThread for download events. releasePlayer unregisters it.
        EventBus.getDefault().register(this);
        appSettings = AppSettings.getInstance();
        appSettings.load();
        adRequestCount = appSettings.getAdRequestCount();
        playerControl = new PlayerController(this);
        // Attaches the texture view once. onResume repeats the same check because the controller
        // can lose its view while the activity is in the background.
        if (!playerControl.isViewAttached()) {
            playerControl.attachView(textureView);
        }
        // Can be null. Every later use of proxyCache checks for null first, and playback then
        // simply runs without the caching proxy.
        proxyCache = ProxyCacheManager.getInstance().getProxy();
        popupManager = new PopupManager();
        adPresenter = new AdPresenter(this, this);
        if (AppConfig.getInstance().hasAdList()) {
            adConfigs = AppConfig.getInstance().getConfig().getAdConfig().getAdList();
        }
    }

    private void readIntentExtras() {
        // Missing string extras become empty strings so later string checks and statistics never
        // see null.
        page = getIntent().getStringExtra("page") == null ? "" : getIntent().getStringExtra("page");
        isOffLinePage = getIntent().getBooleanExtra("is_off_line_page", false);
        tag = getIntent().getStringExtra("tag") == null ? "" : getIntent().getStringExtra("tag");
        columnId = getIntent().getIntExtra("column_id", 0);
        topicId = getIntent().getIntExtra("topic_id", 0);
        albumName = getIntent().getStringExtra("album_name") == null ? "" : getIntent().getStringExtra("album_name");
        currentIndex = getIntent().getIntExtra("pos", 0);
        canPlayNext = getIntent().getBooleanExtra("can_play_next", false);
        episodeNo = getIntent().getIntExtra("no", 0);
        // The extra replaces the empty default list only when present. The cast is unchecked, so
        // the sender must put a List of VideoDetailBean.
        if (getIntent().getSerializableExtra("play_list") != null) {
            videoList = (List<VideoDetailBean>) getIntent().getSerializableExtra("play_list");
        }
        // Turns the blue filter on only when the caller asks for it and it is not already on, so
        // an open filter is never toggled off here.
        if (getIntent().getBooleanExtra("blue_filter", false) && !appSettings.isBlueFilterOpen()) {
            openBlueFilter();
        }
        // Created after page, tag, topicId and albumName are read, because it captures them.
        // showVideoList later updates only the album name.
        statistics = new PlayStatistics(context, page, tag, topicId, albumName);
        LogUtils.d("test", "initIntentExtra: " + page + "_" + tag + "_" + columnId + "_" + topicId + "_" + albumName + "_" + currentIndex + "_" + canPlayNext);
        LogUtils.d("test", "videoPlayList.size: " + videoList.size());
    }

    private void initPlaylist() {
        playlistAdapter = new VideoPlayAdapter(videoList, AlbumUtils.isEpisodeAlbum(albumName));
        layoutManager = new LinearLayoutManager(this);
        rv_video_list.setLayoutManager(layoutManager);
        rv_video_list.setAdapter(playlistAdapter);
        // Selecting a row switches episodes. A fast repeat tap or tapping the row already playing
        // is ignored.
        playlistAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!ClickUtils.isFastClick() && currentIndex != position) {
                    statistics.onEvent("play_page", "手动切换单集");
                    statistics.recordAction("选择单集");
                    // Records the outgoing video's play count as not finished (type 0) before
                    // playVideo changes currentIndex. Calling it after would charge the watch time
                    // to the new video.
                    recordPlayCount(0);
                    playVideo(position);
                }
            }
        });
    }

    private void initPlayerListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        playerControl.setOnNetConnectStateChangeListener(new OnNetConnectStateChangeListener() {
            @Override
            public void onNetConnectStateChanged() {
                updateNetText();
            }
        });
        playerControl.setOnPlayListener(new OnPlayListener() {
            // On a player error, a video still on its first policy (type 0) gets one automatic
            // retry on policy index 1. Any other policy type goes straight to the failure panel
            // with code 1, so player errors never cause more than that one retry per video.
            @Override
            public void onError(int type, VideoException e) {
                if (currentPolicy != null) {
                    ErrorReporter.reportPlayError(context, e, currentPolicy.getPolicyId());
                }
                showTip("播放失败 " + e.getErrorCode());
                if (currentPolicy != null && currentPolicy.getPolicyType() == 0) {
                    ActivityObserverManager.getInstance().onEvent(context, "p014", "play_error", "第一次请求失败");
                    showTip("自动刷新--切换备选策略1");
                    // The pause saves the position and resetPlayFlags detaches the cache listener
                    // before playBackupPolicy chooses the new source.
                    pausePlayback();
                    resetPlayFlags();
                    playBackupPolicy();
                } else {
                    showTip("出现默认策略取地址失败过，播放失败，提示用户刷新");
                    showFailed(1);
                }
            }

            @Override
            public void onNetSpeed(double speed) {
                if (AlbumUtils.isEpisodeAlbum(albumName)) {
                    LogUtils.d("zzzz", "#### onNext " + speedFormat.format(speed) + "kB/s");
                    if (speed < SpeedUtils.getMinSpeed(currentPolicy.getDefinitionKey())) {
                        slowCount++;
                    }
                    if (slowCount > 5) {
                        showTip("监测到网速慢");
                        LogUtils.d("zzzz", "#### onNext 网速慢");
                        if (currentPolicy.getPolicyType() == 0) {
                            pausePlayback();
                            resetPlayFlags();
                            if (policies.size() == 3) {
                                showTip("3个策略，切换备选策略2");
                                playThirdPolicy();
                            } else {
                                showTip("2个策略，切换备选策略1");
                                playBackupPolicy();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPlayStateChanged(int state) {
                LogUtils.d("test", "onPlayStateChanged: " + state);
                switch (state) {
                    case 1:
                        stopPlayTimer();
                        break;
                    case 2:
                        slowCount = 0;
                        if (!isLoading()) {
                            showBuffering();
                        }
                        stopPlayTimer();
                        break;
                    case 3:
                        hideLoading();
                        hideBuffering();
                        startPlayTimer();
                        break;
                    case 4:
                        recordPlayCount(1);
                        VideoDetailBean bean = getCurrentVideo();
                        if (bean != null) {
                            statistics.onPlayComplete(bean);
                        }
                        playNextByMode();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTracksChanged() {
                LogUtils.d("test", "onTracksChanged: " + playerControl.isPlaying() + "_" + playerControl.getPlaybackState());
                statistics.onTracksChanged();
                if (playerControl.getPlaybackState() == 2) {
                    // For episode albums the statistics get the current policy type; other albums
                    // pass -1.
                    statistics.onPlayReady(playingDownload, playingCache, AlbumUtils.isEpisodeAlbum(albumName) ? currentPolicy.getPolicyType() : -1);
                    VideoDetailBean bean = getCurrentVideo();
                    if (bean != null) {
                        LogUtils.d("test", "videoTimeShowLong=" + watchedSeconds);
                        statistics.onPlayStart(bean);
                    }
                    playStartTime = String.valueOf(System.currentTimeMillis());
                    totalDuration = playerControl.getDuration();
                    totalTimeText = TimeUtils.formatTime(totalDuration);
                    tv_show_time.setText(ZERO_TIME);
                    watchedSeconds = 0;
                    tv_length_time.setText(totalTimeText);
                    // The seek bar works in milliseconds, so its maximum is the duration cast to
                    // int and its progress is the player position.
                    seekBar.setMax((int) totalDuration);
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    // A local file is fully available, so the secondary (buffered) bar is filled
                    // at once. Network sources fill it through onCacheAvailable instead.
                    if (playingDownload || playingCache) {
                        seekBar.setSecondaryProgress((int) totalDuration);
                    }
                    // Restores a position saved before a policy switch or a pause.
                    if (resumePosition > 0) {
                        seekBar.setProgress(resumePosition);
                        playerControl.seekTo(resumePosition);
                    }
                }
            }
        });
    }

    /**
     * Index 1 always exists here because initPolicies adds a copy to single-policy lists. A cache
     * file for the video is preferred; getCachedPath also sets playingCache. The URL path passes
     * no fallback policy, so a failure there ends in the failure panel.
     */
    private void playBackupPolicy() {
        VideoDetailBean bean = getCurrentVideo();
        if (bean != null) {
            currentPolicy = bean.getVideoPolicy().get(1);
            if (getCachedPath(bean.getVideoId()) != null) {
                LogUtils.d("test", "playVideoByCache");
                playerControl.play(getCachedPath(bean.getVideoId()));
            } else {
                preparePlay(bean, currentPolicy, null);
            }
            startPlayback();
        }
    }

    /**
     * Reached only from onNetSpeed when the list has exactly three policies, so index 2 exists.
     * There is no cache check and no fallback policy.
     */
    private void playThirdPolicy() {
        VideoDetailBean bean = getCurrentVideo();
        if (bean != null) {
            currentPolicy = bean.getVideoPolicy().get(2);
            preparePlay(bean, currentPolicy, null);
            startPlayback();
        }
    }

    private void initPlayTimer() {
        // With Long.MAX_VALUE as the total, onFinish effectively comes only from stopPlayTimer.
        // The timer is stopped with cancel, and restarted with start only when timerTicking is
        // false.
        playTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerTicking = true;
                playTotalTime++;
                // The count is not reset after this, so the automatic enlarge happens only once
                // per activity stop. It is skipped when the failure panel, the exit dialog, the
                // loading overlay or an album popup is showing, or when the playlist is already
                // hidden.
                if (playTotalTime == 10) {
                    if (!isFailed() && !isExitDialogShowing() && !isLoading() && !isPopupShowing()) {
                        if (rl_video_list.getVisibility() == View.VISIBLE) {
                            scaleAnimate(1.0f, 1.4492754f, 1.0f, 1.4492754f, 0.13f, 0.74f, 400, textureView, 0);
                        }
                    }
                }
                // Called on every tick, but loadAds returns at once unless the network type is
                // WiFi.
                loadAds();
                updateClock();
                // The seek bar follows the player only while it plays. Setting progress here also
                // fires the listener, which updates the time label and watchedSeconds.
                if (playerControl.isPlaying()) {
                    seekBar.setProgress((int) playerControl.getCurrentPosition());
                }
            }

            @Override
            public void onFinish() {
                timerTicking = false;
            }
        };
    }

    private void addPlayerInterceptors() {
        // Three interceptors are added in this order and the pause interceptor is set separately.
        // Their results come back as the type codes handled in onIntercept.
        WatchTimeInterceptor watchTimeIntercepter = new WatchTimeInterceptor(this);
        FunInterceptor funIntercepter = new FunInterceptor(this);
        CacheInterceptor cacheIntercepter = new CacheInterceptor(this);
        PauseInterceptor pauseIntercepter = new PauseInterceptor(this);
        playerControl.addInterceptors(new PlayInterceptor[]{watchTimeIntercepter});
        playerControl.addInterceptors(new PlayInterceptor[]{funIntercepter});
        playerControl.addInterceptors(new PlayInterceptor[]{cacheIntercepter});
        playerControl.setPauseInterceptor(pauseIntercepter);

    }

    @Override
    public void onIntercept(int interType) {
        switch (interType) {
            case 0:
                if (WatchTimeInterceptor.isWatchTimeUp()) {
                    // Stores today's date, formatted yyyy-MM-dd, in settings before showing the
                    // watch-time popup.
                    appSettings.setWatchDate(DateUtils.getCurrentDate(new SimpleDateFormat("yyyy-MM-dd")));
                    pausePlayback();
                    showWatchTimePopup();
                } else {
                    startPlayback();
                }
                break;
            case 1:
                pausePlayback();
                sleepMode = 1;
                showSleepPopup(sleepMode);
                break;
            case 2:
                pausePlayback();
                sleepMode = 2;
                showSleepPopup(sleepMode);
                break;
            case 3:
                if (!playingDownload && !playingCache) {
                    String net = NetworkUtils.getNetworkType();
                    LogUtils.d("test", "net=" + net);
                    // Type strings follow updateNetText: "1" is WiFi, "2" to "4" are mobile, "0"
                    // is none. On mobile data all ad containers are cleared and hidden, and
                    // playback pauses for the confirmation dialog unless mobile data is already
                    // allowed or confirmed.
                    switch (net) {
                        case "1":
                            loadAds();
                            break;
                        case "2":
                        case "3":
                        case "4":
                            fl_ad_container.removeAllViews();
                            fl_ad_container.setVisibility(View.GONE);
                            fl_ad_container2.removeAllViews();
                            fl_ad_container2.setVisibility(View.GONE);
                            fl_ad_container3.removeAllViews();
                            fl_ad_container3.setVisibility(View.GONE);
                            fl_ad_container4.removeAllViews();
                            fl_ad_container4.setVisibility(View.GONE);
                            fl_ad_container5.removeAllViews();
                            fl_ad_container5.setVisibility(View.GONE);
                            if (!appSettings.isMobileNetAllowed() && !appSettings.isMobileNetConfirmed()) {
                                pausePlayback();
                                if (!isExitDialogShowing()) {
                                    confirmDialog.show();
                                }
                            }
                            break;
                        // With no network or an unknown type, the ads are removed and the failure
                        // panel shows code 0.
                        case "0":
                        default:
                            fl_ad_container.removeAllViews();
                            fl_ad_container.setVisibility(View.GONE);
                            fl_ad_container2.removeAllViews();
                            fl_ad_container2.setVisibility(View.GONE);
                            fl_ad_container3.removeAllViews();
                            fl_ad_container3.setVisibility(View.GONE);
                            fl_ad_container4.removeAllViews();
                            fl_ad_container4.setVisibility(View.GONE);
                            fl_ad_container5.removeAllViews();
                            fl_ad_container5.setVisibility(View.GONE);
                            showFailed(0);
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initExitDialog() {
        // Confirming stores that mobile data is approved, so checkNetworkAllowed passes
        // afterwards, and then resumes. Closing the dialog finishes the activity. Cancel and
        // dismiss do nothing.
        confirmDialog = new ConfirmDialog(VideoPlayActivity.this, new ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                appSettings.setMobileNetConfirmed(true);
                resumePlay();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onClose() {
                finish();
            }
        }, false, "输入答案，继续播放",
                "<font color = '#ff6d78'>非wifi</font>环境播放/缓存将产生<font color = '#ff6d78'>流量费用</font>");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("test", "onResume: playTotalTime=" + playTotalTime);
        if (!playerControl.isViewAttached()) {
            playerControl.attachView(textureView);
        }
        // Reads the AppSettings singleton again so values changed elsewhere while the activity was
        // hidden are used.
        appSettings = AppSettings.getInstance();
        updateNetText();
        if (playerControl.canResume()) {
            if (AlbumUtils.isEpisodeAlbum(albumName)) {
                if (checkNetworkAllowed() && !isPopupShowing() && shouldResume) {
                    resumePlay();
                }
            } else {
                if (!isPopupShowing() && shouldResume) {
                    resumePlay();
                }
            }
        }
        // Passes the resume on so the download popup can refresh itself.
        if (albumDownloadPopup != null) {
            albumDownloadPopup.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("test", "onPause: ");
        if (!isScreenPopupShowing()) {
            if (playerControl.getPlaybackState() != 1) {
                if (playerControl.isPlaying()) {
                    shouldResume = true;
                } else {
                    shouldResume = false;
                }
            }
            pausePlayback();
            if (albumDownloadPopup != null) {
                albumDownloadPopup.onPause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("test", "onStop: playTotalTime=" + playTotalTime);
        if (!isScreenPopupShowing()) {
            recordPlayCount(0);
            if (playTotalTime > 0) {
                ActivityObserverManager.getInstance().onEventValue(this, "p006", "play_time", "", playTotalTime);
            }
            playTotalTime = -1;
            AlarmHelper.clear();
        }
    }

    /**
     * Integer thirds of the duration in seconds set the ids. Example: a 100 s video gives 33.
     * Watching 20 s zeroes both videoId and the over-two-thirds id. 50 s keeps videoId only. 66 s
     * or more keeps both. When duration is 0, both comparisons fail and the video counts as past
     * two thirds. The real id is always passed separately.
     */
    private void recordPlayCount(int playFinishType) {
        VideoDetailBean bean = getCurrentVideo();
        if (bean != null) {
            int videoId = bean.getVideoId();
            String policyId = "";
            if (currentPolicy != null) {
                policyId = currentPolicy.getPolicyId();
            }
            int videoIdCache = 0;
            // The cache id is filled only when the current source is a finished cache file.
            if (playingCache) {
                videoIdCache = videoId;
            }
            long duration = totalDuration / 1000;
            int videoIdOverTwoThirds;
            if (watchedSeconds < duration / 3) {
                videoIdOverTwoThirds = 0;
                videoId = 0;
            } else if (watchedSeconds >= duration / 3 && watchedSeconds < (duration / 3) * 2) {
                videoIdOverTwoThirds = 0;
            } else {
                videoIdOverTwoThirds = videoId;
            }
            VideoPlayCountBean playCountBean = new VideoPlayCountBean(topicId, bean.getVideoId(), playFinishType, (int) watchedSeconds, playStartTime,
                    bean.getVideoDefinition(), policyId, videoIdCache, videoId, videoIdOverTwoThirds);
            PlayCountRecorder.save(playCountBean);
        }
    }

    @Override
    protected void onDestroy() {
        // The ad presenter is detached first, so ad callbacks stop arriving while the player is
        // released.
        adPresenter.detachView();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Does nothing while the screen popup shows. With a saved position above zero it seeks and
     * plays. Otherwise it restarts fully: from the passed list when topicId is 0, or by reloading
     * album detail, whose showVideoList then calls playVideo.
     */
    private void resumePlay() {
        LogUtils.d("test", "playResume: " + resumePosition);
        if (!isScreenPopupShowing()) {
            if (resumePosition > 0) {
                playerControl.seekTo(resumePosition);
                startPlayback();
            } else {
                if (topicId == 0) {
                    playVideo(currentIndex);
                } else {
                    loadTopicDetail();
                }
            }
        }
    }

    /**
     * Drops a pending URL request, stops the old video and clears its local-source flags and
     * resume position before choosing the new source.
     */
    public void playVideo(int videoPlayPosition) {
        LogUtils.d("test", "playVideo: " + videoPlayPosition);
        // Disposing first keeps an older URL reply from starting playback after the switch.
        if (null != disposable) {
            disposable.dispose();
        }
        stopPlayback();
        resetPlayFlags();
        resumePosition = -1;
        hideFailed();
        showLoading();
        // An index outside the list falls back to 0. With an empty list the loading overlay stays
        // up and nothing is played, because getCurrentVideo returns null.
        if (videoPlayPosition < 0 || videoPlayPosition > videoList.size() - 1) {
            currentIndex = 0;
        } else {
            currentIndex = videoPlayPosition;
        }
        // Scrolls the selected row to the top and marks it in the adapter.
        layoutManager.scrollToPositionWithOffset(currentIndex, 0);
        playlistAdapter.setSelectedPosition(currentIndex);
        playlistAdapter.notifyDataSetChanged();
        VideoDetailBean bean = getCurrentVideo();
        if (bean != null) {
            if (AlbumUtils.isEpisodeAlbum(albumName)) {
                // Episode albums show a 1-based episode number before the name. Example: index 2
                // is shown as 第3集. Other albums hide the album label.
                tv_video_player_name.setText("第" + (currentIndex + 1) + "集  " + bean.getVideoName());
            } else {
                tv_video_player_album.setVisibility(View.GONE);
                tv_video_player_name.setText(bean.getVideoName());
            }
            // Keeps the title in the open screen popup in step with the new episode.
            if (isScreenPopupShowing()) {
                updateScreenTitle(bean);
            }
            // Must run before the path checks below, because for episode albums they compare
            // definitions against currentPolicy.
            initPolicies(bean);
            // A completed download comes first, then a checked cache file, and only then a network
            // request. Each check also sets its playing flag.
            String downloadPath = getDownloadedPath(bean.getVideoId());
            if (downloadPath != null) {
                LogUtils.d("test", "playVideoByDownload");
                showTip("播放下载好的视频");
                playerControl.play(downloadPath);
            } else {
                String cachePath = getCachedPath(bean.getVideoId());
                if (cachePath != null) {
                    LogUtils.d("test", "playVideoByCache");
                    showTip("播放缓存好的视频");
                    playerControl.play(cachePath);
                } else {
                    // Only the network path needs the network check. When it fails, the method
                    // returns with the loading overlay still shown, and the dialog or the failure
                    // panel takes over.
                    if (!checkNetworkAllowed()) {
                        return;
                    }
                    if (policies == null || policies.isEmpty()) {
                        showFailed(1);
                        return;
                    }
                    LogUtils.d("test", "playVideoByPolicy");
                    showTip("取默认策略，取地址播放");
                    statistics.onRequestUrl(page, bean);
                    // Policy 0 is tried first and policy 1 is its automatic fallback in
                    // requestPlayUrl. Index 1 exists because initPolicies pads single-policy
                    // lists.
                    preparePlay(bean, policies.get(0), policies.get(1));
                }
            }
            // A watch record is saved and start is requested for every source. For the network
            // path, start is called before the URL has arrived.
            saveRecord();
            startPlayback();
        }
    }

    /**
     * The bean's own list is changed in place. Each policy's type is set to its index, so type 0
     * marks the first policy. A single-policy list gets a copy of that policy added with type 1 so
     * index 1 always exists and the same policy is retried only once.
     */
    private void initPolicies(VideoDetailBean bean) {
        policies = bean.getVideoPolicy();
        if (policies != null && !policies.isEmpty()) {
            for (int i = 0; i < policies.size(); i++) {
                policies.get(i).setPolicyType(i);
            }
            currentPolicy = policies.get(0);
            if (policies.size() == 1) {
                VideoPolicyBean backupPolicy = JsonUtils.fromJson(JsonUtils.toJson(currentPolicy), VideoPolicyBean.class);
                backupPolicy.setPolicyType(1);
                policies.add(backupPolicy);
            }
            LogUtils.d("test", "initPolicy=" + policies.size());
        }
    }

    /**
     * Unregistering stops the previous video's proxy progress from updating the seek bar or cache
     * flags of the next one.
     */
    private void resetPlayFlags() {
        playingDownload = false;
        playingCache = false;
        if (proxyCache != null) {
            proxyCache.unregisterCacheListener(this);
        }
    }

    /**
     * A download is used only when its state is SUCCESS. For episode albums, the policy's
     * definition key must also compare, as strings, at or below the download's definition. The
     * definition is copied to the bean, and playingDownload is set or cleared to match the result.
     */
    private String getDownloadedPath(int videoId) {
        String downloadPath;
        DownloadInfo videoDownloadInfo = DownloadManager.getInstance().getDownloadInfo("" + videoId);
        if (videoDownloadInfo != null && videoDownloadInfo.getState() == DownloadConstants.DownloadState.SUCCESS
                && (!AlbumUtils.isEpisodeAlbum(albumName)
                || currentPolicy.getDefinitionKey().compareTo(videoDownloadInfo.getVideoDefinition()) <= 0)) {
            LogUtils.d("test", "getVideoDownloadInfo=" + videoDownloadInfo.getFileSavePath());
            saveDefinition(videoDownloadInfo.getVideoDefinition());
            playingDownload = true;
            downloadPath = videoDownloadInfo.getFileSavePath();
        } else {
            playingDownload = false;
            downloadPath = null;
        }
        return downloadPath;
    }

    /**
     * playingCache is cleared first and set again only when a path is returned. A record whose
     * file is missing or whose stored length is 0 has its file deleted. A file that exists but
     * fails the episode-album definition check is kept and not used.
     */
    private String getCachedPath(int videoId) {
        String cachePath = null;
        playingCache = false;
        VideoCacheBean cacheBean = VideoCacheDao.getVideoCache(videoId);
        if (cacheBean != null) {
            File cacheFile = new File(cacheBean.getVideoCachePath());
            if (cacheFile.exists() && cacheBean.getVideoFileLength() > 0) {
                LogUtils.d("test", "playVideoByCache=" + cacheBean.getVideoCachePath());
                if (!AlbumUtils.isEpisodeAlbum(albumName)
                        || currentPolicy.getDefinitionKey().compareTo(cacheBean.getVideoDefinition()) <= 0) {
                    saveDefinition(cacheBean.getVideoDefinition());
                    // Touching the file and rewriting its record, both only when the proxy exists,
                    // mark this cache entry as used just now.
                    if (proxyCache != null) {
                        proxyCache.touchFile(cacheFile);
                        VideoCacheDao.updateVideoCache(cacheBean);
                    }
                    cachePath = cacheBean.getVideoCachePath();
                }
            } else {
                FileUtils.deleteFile(cacheFile);
            }
        }
        if (cachePath != null) {
            playingCache = true;
        }
        return cachePath;
    }

    private void preparePlay(VideoDetailBean bean, VideoPolicyBean policy1, VideoPolicyBean policy2) {
        String[] urlParts = bean.getUrl().split("://");
        LogUtils.d("test", "urlParts.length=" + urlParts.length);
        if (urlParts.length > 1) {
            bean.setVideoToken(urlParts[1]);
        }
        requestPlayUrl(bean.getVideoId(), bean.getVideoToken(), policy1, policy2);
    }

    /**
     * currentPolicy is set before the request, so error reports and onNext read the policy
     * actually in use. On error, onErrorResumeNext reports it and, when policy2 is given, swaps
     * currentPolicy and makes one request with policy2. Any further error reaches onError.
     */
    private void requestPlayUrl(int videoId, String token, VideoPolicyBean policy1, VideoPolicyBean policy2) {
        currentPolicy = policy1;
        LogUtils.d("zzzz", "playPrepare apply " + currentPolicy.getPolicyId());
        VideoPolicyFactory.getInstance()
                .create(currentPolicy.getPolicyId(), currentPolicy.getAppKey(), currentPolicy.getAppSecret())
                .getPlayUrl(videoId, currentPolicy.getDefinitionKey(), token, currentPolicy.getPolicyId())
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        LogUtils.d("zzzz", "playPrepare apply " + throwable.getMessage());
                        showTip("取地址失败，自动刷新。。。");
                        ErrorReporter.reportRequestError(context, throwable, currentPolicy.getPolicyId());
                        if (policy2 == null) {
                            //没有备选策略，直接抛出错误
                            return Observable.error(throwable);
                        } else {
                            ActivityObserverManager.getInstance().onEvent(context, "p014", "play_error", "第一次请求失败");
                            currentPolicy = policy2;
                            return VideoPolicyFactory.getInstance()
                                    .create(currentPolicy.getPolicyId(), currentPolicy.getAppKey(), currentPolicy.getAppSecret())
                                    .getPlayUrl(videoId, currentPolicy.getDefinitionKey(), token, currentPolicy.getPolicyId());
                        }
                    }
                })
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable requestDisposable) {
                        LogUtils.d("zzzz", "playPrepare onSubscribe");
                        // Kept so playVideo and releasePlayer can drop a pending request; only
                        // the latest request is held.
                        disposable = requestDisposable;
                    }

                    @Override
                    public void onNext(String path) {
                        LogUtils.d("test", "playPrepare 取地址成功: " + appSettings.isCacheOpen() + "_" + appSettings.isPlayCacheOpen());
                        LogUtils.d("test", "playPrepare 取地址: " + path);
                        // Stores on the bean the definition that the successful policy asked for.
                        // saveCacheRecord and play counts read it later.
                        saveDefinition(currentPolicy.getDefinitionKey());
                        // With both cache settings on and a proxy available, the bean's old cache
                        // file is deleted and the URL is routed through the proxy. The key is the
                        // video id followed by the definition key, for example video 12 with key
                        // "K" gives "12K". Progress then arrives in onCacheAvailable.
                        if (appSettings.isCacheOpen() && appSettings.isPlayCacheOpen() && proxyCache != null) {
                            deleteCachedFile();
                            proxyCache.registerCacheListener(VideoPlayActivity.this,
                                    videoId + currentPolicy.getDefinitionKey(),
                                    path);
                            path = proxyCache.getProxyUrl(
                                    videoId + currentPolicy.getDefinitionKey(),
                                    path);
                        }
                        VideoPlayActivity.this.playerControl.play(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("zzzz", "playPrepare 源1取地址错误 onError " + e.getMessage());
                        showTip("取策略2地址也失败，提示用户看其他视频");
                        slowCount = 0;
                        if (!checkNetworkAllowed()) {
                            showFailed(0);
                        } else if (NetworkUtils.isNetworkAvailable(context)) {
                            showFailed(1);
                        } else {
                            showFailed(0);
                        }
                        ErrorReporter.reportRequestError(context, e, currentPolicy.getPolicyId());
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("zzzz", "vc onComplete");
                    }
                });
    }

    /**
     * A no-op when the player is already playing. Otherwise the failure panel is hidden before
     * starting, so a retry clears the old error.
     */
    private void startPlayback() {
        LogUtils.d("test", "playStart");
        if (!playerControl.isPlaying()) {
            hideFailed();
            playerControl.start();
            iv_video_player_play_state.setImageResource(R.drawable.video_player_pause_selector);
        }
    }

    /**
     * In player state 1 the saved position is dropped, so the next resumePlay goes through the
     * full restart. Otherwise it acts only while playing: it saves the position, pauses, swaps the
     * icon and stops the tick. Calling it while already paused changes nothing.
     */
    private void pausePlayback() {
        LogUtils.d("test", "playPause=" + playerControl.getPlaybackState() + "_" + resumePosition);
        if (playerControl.getPlaybackState() == 1) {
            resumePosition = -1;
        } else {
            if (playerControl.isPlaying()) {
                resumePosition = (int) playerControl.getCurrentPosition();
                playerControl.pause();
                iv_video_player_play_state.setImageResource(R.drawable.video_player_play_selector);
                stopPlayTimer();
            }
        }
    }

    private void stopPlayback() {
        LogUtils.d("test", "playStop");
        playerControl.stop();
    }

    /**
     * Sends a broadcast on the action com.android.music.musicservicecommand with the command extra
     * set to "pause".
     */
    private void sendPauseBroadcast() {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        sendBroadcast(intent);
    }

    /**
     * The pending request is disposed before the player is stopped and released, so a late URL
     * cannot reach a released controller. Queued handler messages are removed, the ad request
     * count is stored, and EventBus is unregistered.
     */
    private void releasePlayer() {
        LogUtils.d("test", "playDestroy: " + albumName);
        if (null != disposable) {
            disposable.dispose();
        }

        stopPlayback();
        resetPlayFlags();
        playerControl.release();
        handler.removeCallbacksAndMessages(null);
        appSettings.setAdRequestCount(adRequestCount);
        resumePosition = -1;
        currentIndex = 0;
        popupManager.release();
        if (playTimer != null) {
            stopPlayTimer();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        sendPauseBroadcast();
        finish();
    }

    /**
     * Mode 0 moves forward and wraps around. Example: with 5 videos, index 4 becomes 0. Mode 1
     * keeps the index, so the same video plays again. The modulo divides by the list size, so the
     * list must not be empty.
     */
    public void playNextByMode() {
        LogUtils.d("test", "playNextByMode");
        int videoSize = videoList.size();
        switch (playMode) {
            case 0:
                currentIndex += 1;
                currentIndex %= videoSize;
                break;
            case 1:
                break;
            default:
                currentIndex += 1;
                currentIndex %= videoSize;
                break;
        }
        playVideo(currentIndex);
    }

    /**
     * Stores the growing cache path on the bean and scales the buffered bar by percent. Example:
     * 40 percent of 200000 ms gives 80000. The listener is removed once a complete file not ending
     * in .download is reported. An empty file is deleted and the failure panel shows code 3.
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, String localUrl, int percentsAvailable) {
        LogUtils.d("test", "onCacheAvailable: " + percentsAvailable);
        VideoDetailBean bean = getCurrentVideo();
        if (bean != null) {
            bean.setVideoCachePath(cacheFile.getAbsolutePath());
            if (totalDuration != 0L && seekBar != null) {
                seekBar.setSecondaryProgress((int) (percentsAvailable * totalDuration / 100L));
            }
            if (percentsAvailable == 100 && !cacheFile.getAbsolutePath().endsWith(".download")) {
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    playingCache = true;
                    saveCacheRecord(cacheFile);
                } else {
                    playingCache = false;
                    FileUtils.deleteFile(cacheFile);
                    showFailed(3);
                }
                if (proxyCache != null) {
                    proxyCache.unregisterCacheListener(this);
                }
            }
        }
    }

    /**
     * The presenter receives screenHeight before screenWidth.
     */
    private void loadTopicDetail() {
        ((VideoAlbumContract.Presenter) presenter).loadTopicDetail(columnId, topicId, screenHeight, screenWidth);
    }

    @Override
    public void showVideoList(VideoAlbumDetailBean bean) {
        LogUtils.d("test", "showVideoList");
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            albumDetail = bean;
            showTip("专辑数据加载成功");
            if (bean.getAlbumName() != null) {
                albumName = bean.getAlbumName();
                statistics.setAlbumName(albumName);
            }
            tv_video_player_album.setText(albumName);
            videoList.clear();
            videoList.addAll(bean.getList());
            playlistAdapter.notifyDataSetChanged();
            if (episodeNo <= 0) {
                restoreLastPlayed();
            } else {
                findEpisodeByNo();
            }
            playVideo(currentIndex);
        } else {
            showFailed(3);
        }
    }

    @Override
    public void showError() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            showFailed(3);
        } else {
            showFailed(0);
        }
    }

    /**
     * Finds the last watched video of this topic and selects it. With canPlayNext it selects the
     * one after it, wrapping to the first. Example: with 8 videos and the record at index 7, index
     * 0 is chosen. With no record or no match, currentIndex is left unchanged.
     */
    private void restoreLastPlayed() {
        int videoId = 0;
        if (topicId != 0) {
            VideoRecordBean record = VideoRecordDao.getRecordByTopicId(topicId);
            if (record != null) {
                videoId = record.getVideoId();
            }
        }
        for (int i = 0; i < videoList.size(); i++) {
            if (videoId == videoList.get(i).getVideoId()) {
                if (canPlayNext) {
                    if (i == videoList.size() - 1) {
                        currentIndex = 0;
                    } else {
                        currentIndex = i + 1;
                    }
                } else {
                    currentIndex = i;
                }
                break;
            }
        }
    }

    /**
     * The first video with a matching episode number wins. With no match, currentIndex is
     * unchanged.
     */
    private void findEpisodeByNo() {
        for (int i = 0; i < videoList.size(); i++) {
            if (episodeNo == videoList.get(i).getVideoNo()) {
                currentIndex = i;
                break;
            }
        }
    }

    /**
     * True for an empty list or an index outside 0..size-1. getCurrentVideo and the popup buttons
     * use it to do nothing instead of throwing.
     */
    private boolean isIndexInvalid() {
        return videoList.isEmpty() || currentIndex < 0 || currentIndex > videoList.size() - 1;
    }

    private void updateClock() {
        // Formats the wall clock as 24-hour HH:mm; the tick refreshes it once a second.
        CharSequence time = DateFormat.format("HH:mm", System.currentTimeMillis());
        tv_video_player_time.setText(time);
    }

    private void updateNetText() {
        String net;
        switch (NetworkUtils.getNetworkType()) {
            case "0":
                net = "无网络";
                break;
            case "1":
                net = "WiFi";
                break;
            case "2":
                net = "2G";
                break;
            case "3":
                net = "3G";
                break;
            case "4":
                net = "4G";
                break;
            default:
                net = "无网络";
                break;
        }
        tv_video_player_net.setText(net);
    }

    /**
     * No network ("0") and WiFi both return true; with no network the later request or interceptor
     * shows the failure. Mobile types are allowed only after approval, otherwise the confirmation
     * dialog is shown if it is not already up. An unknown type shows failure code 0 and returns
     * false.
     */
    private boolean checkNetworkAllowed() {
        boolean allowed = false;
        switch (NetworkUtils.getNetworkType()) {
            case "0":
                allowed = true;
                break;
            case "1":
                allowed = true;
                break;
            case "2":
            case "3":
            case "4":
                allowed = false;
                if (appSettings.isMobileNetAllowed() || appSettings.isMobileNetConfirmed()) {
                    allowed = true;
                } else {
                    if (!isExitDialogShowing()) {
                        confirmDialog.show();
                        allowed = false;
                    }
                }
                break;
            default:
                showFailed(0);
                break;
        }
        return allowed;
    }

    private void startPlayTimer() {
        LogUtils.d("test", "startDownTimer");
        // Starting a CountDownTimer that is already running would restart its countdown, so the
        // flag guards against that.
        if (!timerTicking) {
            playTimer.start();
        }
    }

    private void stopPlayTimer() {
        LogUtils.d("test", "stopDownTimer");
        // cancel does not call onFinish, so it is called directly to clear timerTicking. Without
        // it startPlayTimer would never start the timer again.
        playTimer.cancel();
        playTimer.onFinish();
    }

    public void showLoading() {
        loadingAnimation.start();
        ll_video_player_loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingAnimation.stop();
        ll_video_player_loading.setVisibility(View.GONE);
    }

    private void showBuffering() {
        bufferingAnimation.start();
        ll_video_player_buffering.setVisibility(View.VISIBLE);
    }

    private void hideBuffering() {
        bufferingAnimation.stop();
        ll_video_player_buffering.setVisibility(View.GONE);
    }

    /**
     * Removes the file at the bean's stored cache path so a new proxy download for this video does
     * not keep an old copy.
     */
    private void deleteCachedFile() {
        VideoDetailBean bean = getCurrentVideo();
        if (bean != null) {
            String cachePath = bean.getVideoCachePath();
            if (cachePath != null && !TextUtils.isEmpty(cachePath)) {
                FileUtils.deleteFile(new File(cachePath));
            }
        }
    }

    /**
     * Does nothing once the activity is destroyed. The player is paused first, so the position is
     * kept for a refresh. Codes 0 and 1 also raise an alarm report. While the panel is visible,
     * later calls do not change its text or statistics.
     */
    private void showFailed(int errorCode) {
        if (!ActivityUtils.isDestroyed(this)) {
            pausePlayback();
            String failedText = "";
            switch (errorCode) {
                case 0:
                    failedText = getResources().getString(R.string.video_failed_on_no_net);
                    AlarmHelper.report(this, AlarmHelper.Type.NO_NET);
                    break;
                case 1:
                    failedText = getResources().getString(R.string.video_failed_on_video_url);
                    AlarmHelper.report(this, AlarmHelper.Type.ERROR);
                    break;
                case 2:
                    failedText = getResources().getString(R.string.video_failed_on_server);
                    break;
                case 3:
                    failedText = getResources().getString(R.string.video_failed_on_error);
                    break;
                default:
                    break;
            }
            LogUtils.d("test", "showFailed: " + resumePosition + "-" + failedText);
            if (!isFailed()) {
                if (currentPolicy != null) {
                    statistics.onPlayFailed(currentPolicy.getPolicyType());
                }
                ll_video_player_failed.setVisibility(View.VISIBLE);
                tv_video_player_failed.setText(failedText);
                // For code 2 only, StringUtils applies a span to characters 11 to 17 of the server
                // message.
                if (errorCode == 2) {
                    StringUtils.setTextSpan(tv_video_player_failed, failedText, 11, 17);
                }
                // A failure in the enlarged layout instantly returns to the framed layout so the
                // refresh controls are visible.
                if (View.GONE == rl_video_list.getVisibility()) {
                    scaleAnimate(1.0f, 0.69f, 1.0f, 0.69f, 0.13f, 0.74f, 1, textureView, 1);
                }
            }
        }
    }

    private void hideFailed() {
        ll_video_player_failed.setVisibility(View.GONE);
    }

    /**
     * Scales the view around a pivot given as a fraction of its own size. Mode 0 enlarges to full
     * screen and mode 1 shrinks to the framed layout. The factor 1.4492754 is 1/0.69, so enlarging
     * reverses the shrink factor. The real layout params are applied at the end of the animation.
     */
    private void scaleAnimate(float fromXScale, float toXScale,
                              float fromYScale, float toYScale, float pivotX, float pivotY, int duration, final View view, final int mode) {
        ScaleAnimation animation = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        animation.setDuration(duration);
        if (view != null) {
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onAnimationStart(Animation animation) {
                    // Marks the transition and resizes the loading overlay for the target layout
                    // before any frame is drawn.
                    animState = mode;
                    layoutPlayerView(ll_video_player_loading, mode);
                    // For the enlarged layout, banner1 and corner1 hide, and banner2, banner3 and
                    // corner2 show unless they were dismissed. The stateSmall message hides the
                    // top bar, the panel and the playlist.
                    if (mode == 0) {
                        fl_ad_container.setVisibility(View.GONE);
                        if (banner2Dismissed) {
                            fl_ad_container2.setVisibility(View.GONE);
                        } else {
                            fl_ad_container2.setVisibility(View.VISIBLE);
                        }
                        if (banner3Dismissed) {
                            fl_ad_container3.setVisibility(View.GONE);
                        } else {
                            fl_ad_container3.setVisibility(View.VISIBLE);
                        }
                        fl_ad_container4.setVisibility(View.GONE);
                        if (corner2Dismissed) {
                            fl_ad_container5.setVisibility(View.GONE);
                        } else {
                            fl_ad_container5.setVisibility(View.VISIBLE);
                        }
                        handler.sendEmptyMessage(stateSmall);
                    } else {
                        // For the framed layout, banner1 shows unless dismissed and the
                        // full-screen slots hide. corner1 appears only after 500 ms through
                        // stateAd, which skips it if an enlarge has started by then.
                        if (banner1Dismissed) {
                            fl_ad_container.setVisibility(View.GONE);
                        } else {
                            fl_ad_container.setVisibility(View.VISIBLE);
                        }
                        fl_ad_container2.setVisibility(View.GONE);
                        fl_ad_container3.setVisibility(View.GONE);
                        if (corner1Dismissed) {
                            fl_ad_container4.setVisibility(View.GONE);
                        } else {
                            handler.sendEmptyMessageDelayed(stateAd, 500);
                        }
                        fl_ad_container5.setVisibility(View.GONE);
                        rl_video_player_bg.setBackgroundResource(R.drawable.replaceable_drawable_video_player_bg);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the animation and then setting real layout params keeps the view at
                    // its final size instead of snapping back.
                    animState = stateNone;
                    view.clearAnimation();
                    // Margins and sizes are computed for a 16:9 frame. Example on 1920x1080 with
                    // scale 0.69, pivot 0.13 and 0.74: the video becomes 1324x745 with left margin
                    // 77 and bottom margin 87. The panel becomes 1382x799 with margins 43 and 64.
                    if (mode == 1) {
                        //水平方向尺寸
                        int horVal = screenWidth;
                        //竖直方向尺寸
                        int verVal = screenHeight;
                        //水平方向边距
                        int horMargin = (int) (horVal * (1 - toXScale) * pivotX);
                        //水平方向边距
                        int horMargin1 = (int) (horVal * (1 - toXScale - 0.045) * (pivotX - 0.045));
                        //竖直方向边距
                        int verMargin = (int) (verVal * (1 - toYScale) * (1 - pivotY));
                        //竖直方向边距
                        int verMargin1 = (int) (verVal * (1 - toYScale - 0.04) * (1 - pivotY - 0.04));
                        double div = (double) screenWidth / screenHeight;
                        LogUtils.d("test", "doScaleAnimation=" + div + "_" + 16d / 9);
                        // On wider screens the frame is 16:9 at full height and centred
                        // horizontally. Example: at 2340x1080, half of the 420 px surplus, 210, is
                        // added to give a left margin of 287. Half the navigation bar height is
                        // added too when NavBarUtils.hasNavigationBar returns false.
                        if (div > 16d / 9) {
                            //宽高比大于16:9
                            horVal = 1920 * screenHeight / 1080;
                            int offset = 0;
                            if (!NavBarUtils.hasNavigationBar(VideoPlayActivity.this)) {
                                offset = NavBarUtils.getNavigationBarHeight(context) / 2;
                            }
                            horMargin = (int) (horVal * (1 - toXScale) * pivotX + (screenWidth - (16d / 9 * screenHeight)) / 2) + offset;
                            horMargin1 = offset + (int) (horVal * (1 - toXScale - 0.045) * (pivotX - 0.045) + (screenWidth - (16d / 9 * screenHeight)) / 2);
                        } else if (div < 16d / 9) {
                            //宽高比小于16:9
                            verVal = 1080 * screenWidth / 1920;
                            verMargin = (int) (verVal * (1 - toYScale) * (1 - pivotY) + (screenHeight - screenWidth / (16d / 9)) / 2);
                            verMargin1 = (int) (verVal * (1 - toYScale - 0.04) * (1 - pivotY - 0.04) + (screenHeight - screenWidth / (16d / 9)) / 2);
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        params.height = (int) (verVal * toYScale);
                        params.width = (int) (horVal * toXScale);
                        params.leftMargin = horMargin;
                        params.bottomMargin = verMargin;
                        // Dropping horizontal centring and aligning to the bottom lets the left
                        // and bottom margins alone place the video inside the panel.
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        view.setLayoutParams(params);
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rl_video_player.getLayoutParams();
                        params1.height = (int) (verVal * (toYScale + 0.05));
                        params1.width = (int) (horVal * (toXScale + 0.03));
                        params1.leftMargin = horMargin1;
                        params1.bottomMargin = verMargin1;
                        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rl_video_player.setLayoutParams(params1);
                        rl_video_player.setBackgroundResource(R.drawable.replaceable_drawable_video_player_panel_bg);
                        // The stateFull message shows the panel, the top bar and the playlist
                        // after the shrink, together with the small-layout navigation-bar colour.
                        handler.sendEmptyMessage(stateFull);
                        applyScreenMode("small");
                    } else {
                        // Full screen: the view fills the normalised screen with no margins and is
                        // centred. The stateLocked message shows the lock icon when lock mode is
                        // on and hides it otherwise.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        params.height = screenHeight;
                        params.width = screenWidth;
                        params.leftMargin = 0;
                        params.bottomMargin = 0;
                        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        view.setLayoutParams(params);
                        rl_video_player_bg.setBackgroundResource(R.color.common_black);
                        handler.sendEmptyMessage(stateLocked);
                        applyScreenMode("full");
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Places the given view over rl_video_player on all four sides so it follows the panel. In the
     * framed layout it is inset 10dp and gets the rounded background; in the enlarged layout it
     * has no inset and a black background.
     */
    private void layoutPlayerView(View view, int mode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        int padding = 0;
        if (mode == 0) {
            padding = 0;
        } else {
            padding = DensityUtils.dp2px(10);
        }
        params.setMargins(padding, padding, padding, padding);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.video_rl_video_player);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.video_rl_video_player);
        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.video_rl_video_player);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.video_rl_video_player);
        view.setLayoutParams(params);
        if (mode == 0) {
            view.setBackgroundResource(R.color.common_black);
        } else {
            view.setBackgroundResource(R.drawable.video_player_loading_bg_shape);
        }
    }

    private boolean isLoading() {
        return ll_video_player_loading != null && ll_video_player_loading.getVisibility() == View.VISIBLE;
    }

    private boolean isFailed() {
        return ll_video_player_failed != null && ll_video_player_failed.getVisibility() == View.VISIBLE;
    }

    private boolean isExitDialogShowing() {
        return confirmDialog != null && confirmDialog.isShowing();
    }

    /**
     * Only the album intro and album download popups count here. The sleep, watch-time and screen
     * popups do not block onResume.
     */
    private boolean isPopupShowing() {
        return (albumIntroPopup != null && albumIntroPopup.getPopupWindow().isShowing())
                || (albumDownloadPopup != null && albumDownloadPopup.getPopupWindow().isShowing());
    }

    /**
     * onPause, onStop, resumePlay and the back key all check this, so playback continues while the
     * screen popup covers the activity.
     */
    private boolean isScreenPopupShowing() {
        return screenPopup != null && screenPopup.getPopupWindow().isShowing();
    }

    /**
     * EventBus delivers download events on the main thread; they are forwarded only once the
     * download popup exists.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        if (albumDownloadPopup != null) {
            albumDownloadPopup.onDownloadEvent(event);
        }
    }

    /**
     * Returns null instead of throwing whenever the index or list is invalid.
     */
    private VideoDetailBean getCurrentVideo() {
        return !isIndexInvalid() ? videoList.get(currentIndex) : null;
    }

    /**
     * Records on the bean the definition actually played, from a download, a cache file or the
     * policy used.
     */
    private void saveDefinition(String videoDefinition) {
        VideoDetailBean bean = getCurrentVideo();
        if (bean != null) {
            bean.setVideoDefinition(videoDefinition);
        }
    }

    /**
     * Writes a fresh watch record each time playVideo starts a video. restoreLastPlayed reads the
     * record by topic on the next album load.
     */
    private void saveRecord() {
        VideoDetailBean bean = getCurrentVideo();
        if (bean != null) {
            VideoRecordBean videoRecordBean = new VideoRecordBean();
            videoRecordBean.setTopicId(topicId);
            videoRecordBean.setColumnId(columnId);
            videoRecordBean.setAlbumName(albumName);
            videoRecordBean.setVideoId(bean.getVideoId());
            videoRecordBean.setVideoName(bean.getVideoName());
            videoRecordBean.setVideoToken(bean.getVideoToken());
            videoRecordBean.setVideoType(bean.getVideoType());
            videoRecordBean.setVideoImg(bean.getVideoImg());
            videoRecordBean.setDate(System.currentTimeMillis());
            VideoRecordDao.saveRecord(videoRecordBean);
        }
    }

    /**
     * Episode albums store the current policy's definition key, and other albums store the
     * definition on the bean. getCachedPath compares against this value later.
     */
    private void saveCacheRecord(File cacheFile) {
        if (cacheFile.exists()) {
            VideoDetailBean bean = getCurrentVideo();
            if (bean != null) {
                String definition = bean.getVideoDefinition();
                String videoDefinition = AlbumUtils.isEpisodeAlbum(albumName) ? currentPolicy.getDefinitionKey() : definition;
                VideoCacheBean videoCacheBean = new VideoCacheBean(bean.getVideoId(),
                        bean.getVideoName(), bean.getVideoImg(), bean.getVideoType(),
                        videoDefinition, cacheFile.getAbsolutePath(), cacheFile.length(),
                        System.currentTimeMillis());
                LogUtils.d("test", "saveVideoCacheRecord: " + cacheFile.getAbsolutePath() + "_" + cacheFile.length());
                VideoCacheDao.saveVideoCache(videoCacheBean);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isLocked) {
                if (!isScreenPopupShowing()) {
                    LogUtils.d("test", "doBack: ");
                    statistics.onEvent("play_page", "返回");
                    finish();
                }
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Handles the message codes sent by scaleAnimate, the lock actions and the seek bar listener.
     * The seek bar removes all of them whenever the user drags.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case stateSmall:
                    rl_video_player_top.setVisibility(View.GONE);
                    rl_video_player.setVisibility(View.GONE);
                    rl_video_list.setVisibility(View.GONE);
                    break;
                case stateFull:
                    rl_video_player_top.setVisibility(View.VISIBLE);
                    rl_video_player.setVisibility(View.VISIBLE);
                    rl_video_list.setVisibility(View.VISIBLE);
                    break;
                // When locked, a message with the icon hidden shows it and schedules another
                // stateLocked 2 s later, and that one hides it. Example: a tap while locked shows
                // the icon for 2 s. When unlocked, the icon is always hidden.
                case stateLocked:
                    if (ActivityUtils.isDestroyed(VideoPlayActivity.this)) {
                        return;
                    }
                    if (isLocked) {
                        if (iv_video_player_long_lock.getVisibility() == View.VISIBLE) {
                            iv_video_player_long_lock.setVisibility(View.GONE);
                        } else {
                            iv_video_player_long_lock.setVisibility(View.VISIBLE);
                            VideoPlayActivity.this.handler.sendEmptyMessageDelayed(stateLocked, 2000);
                        }
                    } else {
                        iv_video_player_long_lock.setVisibility(View.GONE);
                    }
                    break;
                case stateAd:
                    // Shows corner1 unless an enlarge animation (animState 0) started during the
                    // 500 ms delay.
                    if (animState != stateSmall) {
                        fl_ad_container4.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Taps are ignored during a fast repeat, loading, an animation or a failure. With the playlist
     * hidden, a tap shrinks the view, or only flashes the lock icon when locked. With the playlist
     * shown, it enlarges only while the player is playing.
     */
    @OnClick(R2.id.video_textureView)
    void doScale() {
        if (!ClickUtils.isFastClick()) {
            if (!isLoading()) {
                if (stateNone == animState) {
                    if (!isFailed()) {
                        if (View.GONE == rl_video_list.getVisibility()) {
                            //缩小
                            if (!isLocked) {
                                statistics.onEvent("play_page", "大屏-小屏切换");
                                scaleAnimate(1.0f, 0.69f, 1.0f, 0.69f, 0.13f, 0.74f, 400, textureView, 1);
                            } else {
                                handler.sendEmptyMessage(stateLocked);
                            }
                        } else {
                            //放大
                            if (!playerControl.isPlaying()) {
                                ToastUtils.show(context, "请先开启播放");
                            } else {
                                statistics.onEvent("play_page", "小屏-大屏切换");
                                statistics.recordAction("小屏-全屏切换");
                                scaleAnimate(1.0f, 1.4492754f, 1.0f, 1.4492754f, 0.13f, 0.74f, 400, textureView, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty handler, so taps on the loading overlay are not passed to the views beneath it.
     */
    @OnClick(R2.id.video_ll_video_player_no_net)
    void onClickLoading() {
        //点击loading区域不响应
    }

    /**
     * The same for the bottom bar, which sits over the video area.
     */
    @OnClick(R2.id.video_rl_video_player_bottom)
    void toBlockOnClickBottom() {
        //底部区域点击不响应
    }

    @OnClick(R2.id.video_iv_video_player_back)
    void doBack() {
        if (!ClickUtils.isFastClick()) {
            statistics.onEvent("play_page", "点击返回");
            finish();
        }
    }

    /**
     * While loading, only a message is shown. Offline pages open the screen popup directly.
     * Otherwise the network must be allowed, which may show the dialog, and no failure may be
     * showing, whose text is repeated as a toast.
     */
    @OnClick(R2.id.video_tv_video_player_screen)
    void showScreenPop() {
        statistics.onEvent("play_page", "睡前听");
        statistics.recordAction("睡前听");
        if (!isIndexInvalid()) {
            if (isLoading()) {
                ToastUtils.show(this, getResources().getString(R.string.video_loading));
            } else {
                if (isOffLinePage) {
                    showScreenWindow();
                } else if (!checkNetworkAllowed()) {
                    ToastUtils.show(this, getResources().getString(R.string.video_failed_on_no_net));
                } else if (isFailed()) {
                    ToastUtils.show(this, tv_video_player_failed.getText().toString());
                } else {
                    showScreenWindow();
                }
            }
        }
    }

    /**
     * Playback pauses before the download popup opens, and the popup's dismiss listener starts it
     * again.
     */
    @OnClick(R2.id.video_textView_video_player_download)
    void showAlbumDownloadPop() {
        statistics.onEvent("play_page", "下载");
        statistics.recordAction("下载");
        if (!isIndexInvalid()) {
            if (!checkNetworkAllowed()) {
                ToastUtils.show(this, getResources().getString(R.string.video_failed_on_no_net));
            } else {
                pausePlayback();
                showAlbumDownloadPopup();
            }
        }
    }

    /**
     * isLocked is set before the enlarge, so the stateLocked message sent when the animation ends
     * shows the lock icon. The pivot here is 0.14 and 0.75, slightly different from doScale's 0.13
     * and 0.74.
     */
    @OnClick(R2.id.video_tv_video_player_lock)
    void doLock() {
        statistics.onEvent("play_page", "宝宝锁");
        statistics.recordAction("锁屏");
        if (isLoading()) {
            ToastUtils.show(this, getResources().getString(R.string.video_loading));
        } else {
            if (isOffLinePage) {
                statistics.onEvent("baby_lock", "成功进入锁屏播放页次数");
                isLocked = true;
                scaleAnimate(1.0f, 1.4492754f, 1.0f, 1.4492754f, 0.14f, 0.75f, 400, textureView, 0);
            } else if (!checkNetworkAllowed()) {
                ToastUtils.show(this, getResources().getString(R.string.video_failed_on_no_net));
            } else if (isFailed()) {
                ToastUtils.show(this, tv_video_player_failed.getText().toString());
            } else {
                statistics.onEvent("baby_lock", "成功进入锁屏播放页次数");
                isLocked = true;
                scaleAnimate(1.0f, 1.4492754f, 1.0f, 1.4492754f, 0.14f, 0.75f, 400, textureView, 0);
            }
        }
    }

    /**
     * Clears the lock before sending stateLocked, so the message hides the icon, then shrinks back
     * to the framed layout. Returning false leaves the long press unconsumed.
     */
    @OnLongClick(R2.id.video_iv_video_player_long_lock)
    boolean doLongUnLock() {
        statistics.onEvent("baby_lock", "长按解锁成功");
        isLocked = false;
        handler.sendEmptyMessage(stateLocked);
        scaleAnimate(1.0f, 0.69f, 1.0f, 0.69f, 0.14f, 0.75f, 400, textureView, 1);
        return false;
    }

    @OnClick(R2.id.video_tv_video_player_album)
    void showAlbumIntroductionPop() {
        statistics.onEvent("play_page", "专辑详情");
        statistics.recordAction("专辑详情");
        if (!isIndexInvalid()) {
            if (isLoading()) {
                ToastUtils.show(this, getResources().getString(R.string.video_loading));
            } else if (isFailed()) {
                ToastUtils.show(this, tv_video_player_failed.getText().toString());
            } else {
                pausePlayback();
                showAlbumIntroPopup();
            }
        }
    }

    /**
     * Pausing saves the position. Resuming needs a saved position of 0 or more. After a pause in
     * player state 1 the position is -1, and this button does nothing.
     */
    @OnClick(R2.id.video_iv_video_player_play_state)
    void doStartOrPause() {
        if (playerControl.isViewAttached()) {
            if (playerControl.isPlaying()) {
                statistics.onEvent("play_page", "暂停播放");
                statistics.recordAction("播放暂停");
                resumePosition = (int) playerControl.getCurrentPosition();
                pausePlayback();
            } else if (resumePosition >= 0) {
                statistics.onEvent("play_page", "继续播放");
                statistics.recordAction("播放开启");
                playerControl.seekTo(resumePosition);
                startPlayback();
            }
        }
    }

    @OnClick(R2.id.video_iv_video_player_play_mode)
    void doChangePlayMode() {
        // Toggles between the two modes, 0 and 1.
        playMode += 1;
        playMode %= 2;
        iv_video_player_play_mode.setImageResource(playModeIcons[playMode]);
        // The toast is placed from the bottom-left using a fraction of the screen size plus half
        // the video view's size, minus fixed dp offsets.
        ToastUtils.showAt(this, playModeNames[playMode], 0, -1879012609, Gravity.BOTTOM | Gravity.LEFT,
                (int) (screenWidth * 0.31f * 0.14f) + textureView.getWidth() / 2 - DensityUtils.dp2px(41),
                (int) (screenHeight * (1 - 0.69) * 0.25) + textureView.getHeight() / 2 - DensityUtils.dp2px(19));
        statistics.onEvent("play_page", "切换到" + playModeNames[playMode]);
        if (playMode == 1) {
            statistics.recordAction("单曲循环");
        }
    }

    /**
     * Local sources only need start. Network sources need mobile data allowed and a working
     * network before resumePlay retries; otherwise the current failure text is shown again.
     */
    @OnClick({R2.id.video_ll_video_player_failed, R2.id.video_iv_video_player_failed_refresh})
    void doRefresh() {
        statistics.onEvent("play_page", "刷新");
        statistics.recordAction("刷新");
        if (playingDownload || playingCache) {
            startPlayback();
        } else {
            if (!checkNetworkAllowed()) {
                ToastUtils.show(this, tv_video_player_failed.getText().toString());
            } else {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    resumePlay();
                } else {
                    ToastUtils.show(this, tv_video_player_failed.getText().toString());
                }
            }
        }
    }

    @OnClick(R2.id.video_tv_video_player_failed)
    void turnToDownload() {
        // Opens the main screen route with origin video_play only when the failure text contains
        // 离线.
        if (tv_video_player_failed.getText().toString().contains("离线")) {
            ArouterHelper.getInstance().build("/main/main").withString("origin", "video_play").navigation();
        }
    }

    @OnClick(R2.id.video_iv_video_player_long_lock)
    void doUnLock() {
        statistics.onEvent("baby_lock", "点击长按解锁按钮");
    }


    @Override
    protected boolean isFilterFullScreen() {
        return true;
    }

    /**
     * Each call fetches the popup from popupManager and assigns screenPopup before
     * updateScreenTitle reads it. Closing it shrinks the video back if the playlist is hidden.
     */
    private void showScreenWindow() {
        if (screenPopup == null) {
            screenConfig = new PopupConfig(this, R.layout.video_view_video_player_screen, screenWidth, screenHeight, false, false, getWindow());
            screenLocation = new PopupLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            screenListener = new CommonPopup.OnDismissListener() {
                @Override
                public void onDismiss(PopupWindow popupWindow) {
                    if (View.GONE == rl_video_list.getVisibility()) {
                        //缩小
                        scaleAnimate(1.0f, 0.69f, 1.0f, 0.69f, 0.13f, 0.74f, 400, textureView, 1);
                    }
                }
            };
        }
        VideoDetailBean bean = getCurrentVideo();
        if (bean != null) {
            screenPopup = popupManager.showScreenPopup(screenConfig, screenLocation, screenListener);
            updateScreenTitle(bean);
        }
    }

    /**
     * The title shows the 1-based episode through StringUtils.formatEpisode, followed by the video
     * name.
     */
    private void updateScreenTitle(VideoDetailBean bean) {
        TextView title = screenPopup.getContentView().findViewById(R.id.video_tv_video_player_screen_video_name);
        if (title != null) {
            title.setText("正在播放：" + StringUtils.formatEpisode(currentIndex + 1) + " " + bean.getVideoName());
        }
    }

    /**
     * Continue resets the stored watched time to 0 and resumes. Exit finishes the activity.
     */
    private void showWatchTimePopup() {
        if (watchTimePopup == null) {
            watchTimeConfig = new PopupConfig(this, R.layout.video_view_video_player_watch_time,
                    screenWidth, screenHeight, false, false, getWindow());
            watchTimeLocation = new PopupLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            watchTimeListener = new WatchTimePopup.Callback() {
                @Override
                public void onExit() {
                    finish();
                }

                @Override
                public void onContinue() {
                    appSettings.setWatchedTime(0);
                    resumePlay();
                }
            };
        }
        watchTimePopup = popupManager.showWatchTimePopup(watchTimeConfig, watchTimeLocation, watchTimeListener);
    }

    /**
     * Continue stores that sleep time was overridden and resumes. Exit finishes the activity. The
     * type decides which sleep message the popup shows.
     */
    private void showSleepPopup(int type) {
        if (sleepPopup == null) {
            sleepConfig = new PopupConfig(this, R.layout.video_view_video_player_sleep_time,
                    screenWidth, screenHeight, false, false, getWindow());
            sleepLocation = new PopupLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            sleepListener = new SleepTimePopup.Callback() {
                @Override
                public void onExit() {
                    finish();
                }

                @Override
                public void onContinue() {
                    appSettings.setSleepContinued(true);
                    resumePlay();
                }
            };
        }
        sleepPopup = popupManager.showSleepPopup(sleepConfig, sleepLocation, type, sleepListener);
    }

    /**
     * Three-quarters of the screen wide. albumDetail is null when the list came only from the
     * intent. Closing it restarts playback.
     */
    private void showAlbumIntroPopup() {
        if (albumIntroPopup == null) {
            albumIntroConfig = new PopupConfig(this, R.layout.video_view_video_player_album_introduction,
                    screenWidth * 3 / 4, screenHeight, true, true, getWindow());
            albumIntroLocation = new PopupLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            albumIntroListener = new CommonPopup.OnDismissListener() {
                @Override
                public void onDismiss(PopupWindow popupWindow) {
                    startPlayback();
                }
            };
        }
        albumIntroPopup = popupManager.showAlbumIntroPopup(albumIntroConfig, albumIntroLocation, albumName, albumDetail, albumIntroListener);
    }

    /**
     * Gets the shared videoList, so it lists the same episodes as the playlist. Closing it
     * restarts playback.
     */
    private void showAlbumDownloadPopup() {
        if (albumDownloadPopup == null) {
            albumDownloadConfig = new PopupConfig(this, R.layout.video_view_video_player_album_download,
                    screenWidth * 3 / 4, screenHeight, true, true, getWindow());
            albumDownloadLocation = new PopupLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            albumDownloadListener = new CommonPopup.OnDismissListener() {
                @Override
                public void onDismiss(PopupWindow popupWindow) {
                    startPlayback();
                }
            };
        }
        albumDownloadPopup = popupManager.showAlbumDownloadPopup(albumDownloadConfig, albumDownloadLocation, videoList, albumDownloadListener);
    }

    private void showTip(String text) {
    }

    /**
     * Only "small" and "full" change the navigation-bar colour. Any other value is ignored.
     */
    private void applyScreenMode(String screenMode) {
        switch (screenMode) {
            case "small":
                NavBarUtils.setNavigationBarColor(VideoPlayActivity.this, ContextCompat.getColor(VideoPlayActivity.this, R.color.replaceable_color_video_small_screen_navigation_bar_bg));
                break;
            case "full":
                NavBarUtils.setNavigationBarColor(VideoPlayActivity.this, ContextCompat.getColor(VideoPlayActivity.this, R.color.common_black));
                break;
            default:
                break;
        }
    }

    //#####################广告相关########################

    private void loadAds() {
        // Runs only on WiFi. Each call raises and stores the request count, and a slot becomes
        // eligible once its delayDuration is between 0 and that count. Example: a delay of 5 is
        // requested from the fifth WiFi tick on. A negative delay is never requested.
        if ("1".equals(NetworkUtils.getNetworkType())) {
            adRequestCount += 1;
            LogUtils.d("test", "getAdRequest=" + adRequestCount);
            appSettings.setAdRequestCount(adRequestCount);
            for (AdPlaceBean config : adConfigs) {
                if (config.getDelayDuration() >= 0 && config.getDelayDuration() <= adRequestCount) {
                    String adPosition = config.getAdCode();
                    AdBannerBean.Builder adBannerParams = new AdBannerBean.Builder();
                    adBannerParams.setNeedAnimation(true)
                            .setPosition(adPosition);
                    AdParamBean.Builder adParams = new AdParamBean.Builder();
                    adParams.setAppName(getResources().getString(R.string.replaceable_string_app_name));
                    boolean canReload = false;
                    int showDuration = 0;
                    int intervalDuration = 0;
                    int changeDuration = 0;
                    int animation = 0;
                    int platform = 0;
                    String platformAppId = "";
                    String platformPlaceId = "";
                    // With several entries, one is picked at random weighted by showpercent: draw
                    // r in 0..total-1 and take the first entry where the running start is at most
                    // r and r is below start plus its weight. Weights 30 and 70 give the first for
                    // r 0..29 and the second for 30..99; any draw when the total is 0 matches none
                    // and leaves the zero defaults.
                    if (config.getPlaceAdInfoList() != null && !config.getPlaceAdInfoList().isEmpty()) {
                        // Weights are read from each entry's getShowpercent.
                        int totalPercent = 0;
                        for (PlaceAdInfoBean info : config.getPlaceAdInfoList()) {
                            totalPercent += info.getShowpercent();
                        }
                        //按展示比例随机选取一个广告平台
                        int random = (int) (Math.random() * totalPercent);
                        int percent = 0;
                        for (PlaceAdInfoBean info : config.getPlaceAdInfoList()) {
                            if (percent > random || random >= percent + info.getShowpercent()) {
                                percent += info.getShowpercent();
                            } else {
                                showDuration = info.getDuration() * 1000;
                                intervalDuration = info.getIntervalDuration() * 1000;
                                changeDuration = info.getAnimationDuration() * 1000;
                                animation = info.getAnimation();
                                platform = info.getAdType();
                                platformAppId = info.getArg1();
                                platformPlaceId = info.getArg2();
                                break;
                            }
                        }
                        // Only slots with a list of entries are marked reloadable.
                        canReload = true;
                    } else {
                        showDuration = config.getDuration() * 1000;
                        intervalDuration = config.getIntervalDuration() * 1000;
                        changeDuration = config.getAnimationDuration() * 1000;
                        animation = config.getAnimation();
                        platform = config.getAdType();
                        platformAppId = config.getArg1();
                        platformPlaceId = config.getArg2();
                    }
                    adBannerParams.setShowDuration(showDuration)
                            .setIntervalDuration(intervalDuration)
                            .setChangeDuration(changeDuration)
                            .setAnimationStyle(animation);
                    adParams.setPlatform(platform)
                            .setPlatformAppId(platformAppId)
                            .setPlatformPlaceId(platformPlaceId)
                            .setCanReload(canReload);
                    int width;
                    int height;
                    // Banners are 330dp wide and 3/20 of that tall. Example: 990 px wide gives
                    // 148. Corners use fixed dp sizes. Each slot is requested only while its ready
                    // flag is true, using the container and failure flag matching its position.
                    switch (config.getAdCode()) {
                        case "banner1":
                            if (banner1Ready) {
                                width = DensityUtils.dp2px(330);
                                height = (width * 3) / 20;
                                if (banner1Duration > 0) {
                                    adBannerParams.setShowDuration(banner1Duration);
                                }
                                adBannerParams.setWidth(width).setHeight(height);
                                adParams.setAdContainerView(fl_ad_container)
                                        .setLoadFailed(banner1LoadFailed)
                                        .setAdBannerBean(adBannerParams.build());
                                loadBannerAd(adParams.build());
                                banner1Ready = false;
                            }
                            break;
                        case "banner2":
                            if (banner2Ready) {
                                width = DensityUtils.dp2px(330);
                                height = (width * 3) / 20;
                                if (banner2Duration > 0) {
                                    adBannerParams.setShowDuration(banner2Duration);
                                }
                                adBannerParams.setWidth(width).setHeight(height);
                                adParams.setAdContainerView(fl_ad_container2)
                                        .setLoadFailed(banner2LoadFailed)
                                        .setAdBannerBean(adBannerParams.build());
                                loadBannerAd(adParams.build());
                                banner2Ready = false;
                            }
                            break;
                        case "banner3":
                            if (banner3Ready) {
                                width = DensityUtils.dp2px(330);
                                height = (width * 3) / 20;
                                if (banner3Duration > 0) {
                                    adBannerParams.setShowDuration(banner3Duration);
                                }
                                adBannerParams.setWidth(width).setHeight(height);
                                adParams.setAdContainerView(fl_ad_container3)
                                        .setLoadFailed(banner3LoadFailed)
                                        .setAdBannerBean(adBannerParams.build());
                                loadBannerAd(adParams.build());
                                banner3Ready = false;
                            }
                            break;
                        case "corner1":
                            if (corner1Ready) {
                                width = DensityUtils.dp2px(170);
                                height = DensityUtils.dp2px(30);
                                if (corner1Duration > 0) {
                                    adBannerParams.setShowDuration(corner1Duration);
                                }
                                adBannerParams.setWidth(width).setHeight(height);
                                adParams.setAdContainerView(fl_ad_container4)
                                        .setLoadFailed(corner1LoadFailed)
                                        .setAdBannerBean(adBannerParams.build());
                                loadInterstitialAd(adParams.build());
                                corner1Ready = false;
                            }
                            break;
                        case "corner2":
                            if (corner2Ready) {
                                width = DensityUtils.dp2px(233);
                                height = DensityUtils.dp2px(43);
                                if (corner2Duration > 0) {
                                    adBannerParams.setShowDuration(corner2Duration);
                                }
                                adBannerParams.setWidth(width).setHeight(height);
                                adParams.setAdContainerView(fl_ad_container5)
                                        .setLoadFailed(corner2LoadFailed)
                                        .setAdBannerBean(adBannerParams.build());
                                loadInterstitialAd(adParams.build());
                                corner2Ready = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Maps the configured platform to the manager arguments of CommonUtil. Platforms 1 and 3 are
     * skipped when AdChannelUtils reports ads forbidden. An exception from the load is printed and
     * swallowed, so it cannot stop the tick that called it.
     */
    private void loadBannerAd(AdParamBean adParamBean) {
        AdManagerInterface adNetWorkInfo = null;
        switch (adParamBean.getPlatform()) {
            case 1:
                if (!AdChannelUtils.isAdForbidden()) {
                    adNetWorkInfo = CommonUtil.getAdManagerInterface(2, 3);
                }
                break;
            case 2:
                adNetWorkInfo = CommonUtil.getAdManagerInterface(1, 3);
                break;
            case 3:
                if (!AdChannelUtils.isAdForbidden()) {
                    adNetWorkInfo = CommonUtil.getAdManagerInterface(3, 3);
                }
                break;
            case 4:
                adNetWorkInfo = CommonUtil.getAdManagerInterface(5, 3);
                break;
            default:
                break;
        }

        if (adNetWorkInfo != null) {
            try {
                adPresenter.loadBannerAd(adNetWorkInfo, adParamBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only platform 2 loads an interstitial; any other platform leaves the slot without a request.
     */
    private void loadInterstitialAd(AdParamBean adParamBean) {
        AdManagerInterface adNetWorkInfo = null;
        switch (adParamBean.getPlatform()) {
            case 2:
                adNetWorkInfo = CommonUtil.getAdManagerInterface(1, 5);
                break;
            default:
                break;
        }


        if (adNetWorkInfo != null) {
            try {
                adPresenter.loadInterstitialAd(adNetWorkInfo, adParamBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getAdSuccess(AdManagerInterface adNetWorkInfo) {
    }

    @Override
    public void getAdFailed(String err) {
    }

    /**
     * Only the first ad's position is read. The framed-layout slots (banner1, corner1) show during
     * a shrink or while the playlist is visible; the enlarged-layout slots show in the opposite
     * cases. A fresh load clears the slot's dismissed flag.
     */
    @Override
    public void onAdLoad(List<AdBean> ads) {
        if (ads != null && !ads.isEmpty()) {
            switch (ads.get(0).getPosition()) {
                case "banner1":
                    banner1Dismissed = false;
                    switch (animState) {
                        case stateSmall:
                            fl_ad_container.setVisibility(View.GONE);
                            break;
                        case stateFull:
                            fl_ad_container.setVisibility(View.VISIBLE);
                            break;
                        default:
                            if (rl_video_list.getVisibility() == View.VISIBLE) {
                                fl_ad_container.setVisibility(View.VISIBLE);
                            } else {
                                fl_ad_container.setVisibility(View.GONE);
                            }
                            break;
                    }
                    break;
                case "banner2":
                    banner2Dismissed = false;
                    switch (animState) {
                        case stateSmall:
                            fl_ad_container2.setVisibility(View.VISIBLE);
                            break;
                        case stateFull:
                            fl_ad_container2.setVisibility(View.GONE);
                            break;
                        default:
                            if (rl_video_list.getVisibility() == View.VISIBLE) {
                                fl_ad_container2.setVisibility(View.GONE);
                            } else {
                                fl_ad_container2.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    break;
                case "banner3":
                    banner3Dismissed = false;
                    switch (animState) {
                        case stateSmall:
                            fl_ad_container3.setVisibility(View.VISIBLE);
                            break;
                        case stateFull:
                            fl_ad_container3.setVisibility(View.GONE);
                            break;
                        default:
                            if (rl_video_list.getVisibility() == View.VISIBLE) {
                                fl_ad_container3.setVisibility(View.GONE);
                            } else {
                                fl_ad_container3.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    break;
                case "corner1":
                    corner1Dismissed = false;
                    switch (animState) {
                        case stateSmall:
                            fl_ad_container4.setVisibility(View.GONE);
                            break;
                        case stateFull:
                            fl_ad_container4.setVisibility(View.VISIBLE);
                            break;
                        default:
                            if (rl_video_list.getVisibility() == View.VISIBLE) {
                                fl_ad_container4.setVisibility(View.VISIBLE);
                            } else {
                                fl_ad_container4.setVisibility(View.GONE);
                            }
                            break;
                    }
                    break;
                case "corner2":
                    corner2Dismissed = false;
                    switch (animState) {
                        case stateSmall:
                            fl_ad_container5.setVisibility(View.VISIBLE);
                            break;
                        case stateFull:
                            fl_ad_container5.setVisibility(View.GONE);
                            break;
                        default:
                            if (rl_video_list.getVisibility() == View.VISIBLE) {
                                fl_ad_container5.setVisibility(View.GONE);
                            } else {
                                fl_ad_container5.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAdVideoLoad(Object ad) {

    }

    /**
     * Re-arms the slot for the next WiFi tick and stores the duration override and failure flag
     * for that request.
     */
    @Override
    public void onAdReload(String position, int duration, boolean loadFailed) {
        switch (position) {
            case "banner1":
                banner1Ready = true;
                banner1Duration = duration;
                banner1LoadFailed = loadFailed;
                break;
            case "banner2":
                banner2Ready = true;
                banner2Duration = duration;
                banner2LoadFailed = loadFailed;
                break;
            case "banner3":
                banner3Ready = true;
                banner3Duration = duration;
                banner3LoadFailed = loadFailed;
                break;
            case "corner1":
                corner1Ready = true;
                corner1Duration = duration;
                corner1LoadFailed = loadFailed;
                break;
            case "corner2":
                corner2Ready = true;
                corner2Duration = duration;
                corner2LoadFailed = loadFailed;
                break;
            default:
                break;
        }
    }

    /**
     * Logs a G002 show event, labelled for each platform and, for platform 1, each ad type.
     * Unknown platforms log nothing.
     */
    @Override
    public void onAdShow(int platform, int adType, int showType, String adCode) {
        switch (platform) {
            case 1:
                switch (adType) {
                    case 2:
                        ActivityObserverManager.getInstance().onEvent(context, "G002", "banner_adver", "广点通banner展示统计");
                        break;
                    case 3:
                        ActivityObserverManager.getInstance().onEvent(context, "G002", "corner_mark", "广点通角展示统计");
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                ActivityObserverManager.getInstance().onEvent(context, "G002", "banner_adver", "百度banner展示统计");
                break;
            case 3:
                ActivityObserverManager.getInstance().onEvent(context, "G002", "banner_adver", "快果banner展示统计");
                break;
            case 5:
                ActivityObserverManager.getInstance().onEvent(context, "G002", "banner_adver", "鑫传媒banner展示统计");
                break;
            default:
                break;
        }
    }

    /**
     * The dismissed flag keeps scaleAnimate from showing the slot again until onAdLoad clears it.
     */
    @Override
    public void onAdDismiss(String position) {
        switch (position) {
            case "banner1":
                banner1Dismissed = true;
                break;
            case "banner2":
                banner2Dismissed = true;
                break;
            case "banner3":
                banner3Dismissed = true;
                break;
            case "corner1":
                corner1Dismissed = true;
                break;
            case "corner2":
                corner2Dismissed = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdFailed() {

    }

    /**
     * Logs a G001 click event for each platform. Click type 2 also pauses playback and type 4
     * resumes it; other types leave playback alone.
     */
    @Override
    public void onAdClick(int platform, int adType, int clickType, String adCode) {
        switch (platform) {
            case 1:
                switch (adType) {
                    case 2:
                        ActivityObserverManager.getInstance().onEvent(context, "G001", "banner_adver", "广点通banner点击统计");
                        break;
                    case 3:
                        ActivityObserverManager.getInstance().onEvent(context, "G001", "corner_mark", "广点通角标点击统计");
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                ActivityObserverManager.getInstance().onEvent(context, "G001", "banner_adver", "百度banner点击统计");
                break;
            case 3:
                ActivityObserverManager.getInstance().onEvent(context, "G001", "banner_adver", "快果banner点击统计");
                break;
            case 5:
                ActivityObserverManager.getInstance().onEvent(context, "G001", "banner_adver", "鑫传媒banner点击统计");
                break;
            default:
                break;
        }
        switch (clickType) {
            case 2:
                pausePlayback();
                break;
            case 4:
                startPlayback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdAnalyse(String data) {

    }

    /**
     * The bar is in milliseconds. Both user drags and programmatic updates refresh the time label
     * and raise watchedSeconds.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress >= 0) {
                // A drag seeks at once and saves the position for resume. It also removes every
                // pending handler message, including any scheduled lock-icon hide or corner1 show.
                if (fromUser) {
                    resumePosition = progress;
                    playerControl.seekTo(progress);
                    handler.removeCallbacksAndMessages(null);
                }
                tv_show_time.setText(TimeUtils.formatTime(progress));
                // Keeps the furthest second reached. Example: progress 65400 gives 65, and moving
                // back to 10000 leaves 65.
                if (watchedSeconds < progress / 1000) {
                    //记录最大播放进度（秒）
                    watchedSeconds = progress / 1000;
                }
                tv_length_time.setText(totalTimeText);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Statistics are logged once per drag, when the finger lifts.
            statistics.onEvent("play_page", "拖动滑轨");
            statistics.recordAction("进度条滑动");
        }
    }
}
