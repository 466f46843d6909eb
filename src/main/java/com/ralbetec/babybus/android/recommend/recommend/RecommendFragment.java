/*
 * Builds the home page of recommendations and answers the presenter's callbacks. The presenter is
 * asked for data through loadRecommend(false) on every resume and on each pull-to-refresh. It
 * returns the result to showRecommend, which splits the list into grid items, banners and
 * advertisements. The first result builds the adapter with a banner header. Later results rebind
 * the banner images and swap in the refilled item list. Taps on grid cells, banners and the search
 * icon record an analytics event and open pages through ArouterHelper routes. Album cells may
 * first pass through a soft-comment dialog driven by the app config. itemList is static, so every
 * instance of the fragment shares it.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.recommend.CommentCallback;
import com.ralbetec.babybus.android.recommend.R;
import com.ralbetec.babybus.android.recommend.TopRecommendFragment;
import com.ralbetec.babybus.android.recommend.advertising.AdvertisingActivity;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.image.ImageLoaderManager;
import com.ralbetec.babybus.core.image.option.ImageLoadOptions;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.android.recommend.BaseColumnFragment;
import com.ralbetec.babybus.core.service.appconfig.AppConfig;
import com.ralbetec.babybus.core.service.appconfig.ButtonBean;
import com.ralbetec.babybus.core.service.appconfig.SoftCommentConfigBean;
import com.ralbetec.babybus.core.service.dialog.CommentDialogButton;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;
import com.ralbetec.babybus.core.service.video.VideoDownloadPolicyCache;
import com.ralbetec.babybus.core.service.video.VideoHelper;
import com.ralbetec.babybus.core.service.video.VideoItemDownloadPolicyBean;
import com.ralbetec.babybus.core.service.video.callback.DownloadCallback;
import com.ralbetec.babybus.core.service.widget.commondialog.CommonDialog;
import com.ralbetec.babybus.core.service.widget.commondialog.DialogButton;
import com.ralbetec.babybus.core.util.LogUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页 fragment
 */

public class RecommendFragment extends BaseColumnFragment implements RecommendContract.RecommendView<List<RecommendBean>> {

    /**
     * Grid of recommendation cells. initViews gives it a 4-column layout, and the first
     * showRecommend gives it its adapter.
     */
    @BindView(R.id.recommend_recyclerView)
    RecyclerView recyclerView;

    /**
     * Pull-to-refresh container. A pull calls loadRecommend(false), and showRecommend, onLoadError
     * and refreshFailed end the animation. It also serves as the parent for inflating the banner
     * header, which is not attached to it.
     */
    @BindView(R.id.recommend_refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Stays null until the first showRecommend, and that null check decides between building the
     * adapter and updating it. onDestroy releases it.
     */
    private RecommendAdapter adapter;//主要 adapter
    /**
     * Replaced each time showCommentDialog builds a dialog. The button click handlers read this
     * field when clicked and pass it to CommentHelper.
     */
    CommonDialog commentDialog;//软评弹窗

    /**
     * Static, so it outlives any one fragment instance. showRecommend clears and refills this same
     * object instead of replacing it, because the adapter and its span lookup and click listener
     * keep a reference to it.
     */
    private static List<RecommendBean> itemList;//主要 adapter 数据源

    //文本轮播
    private List<RecommendBean> advertisingList;

    //图片轮播
    private List<RecommendBean> bannerList;
    /**
     * Header view from createBannerHeader. It is added to the adapter only once, when the adapter
     * is first created.
     */
    private View bannerView;
    /**
     * Options for animated banners. The source is cached on disk and animation is enabled.
     * bindBannerImage uses them when a banner's image type is 2.
     */
    private ImageLoadOptions bannerImageOptions;

    /**
     * Options for still banner images, with the same placeholder and error drawable as the GIF
     * options.
     */
    private ImageLoadOptions imageOptions;
    /**
     * showRecommend sets this to the last item in the list with a non-null download URL. It is
     * never cleared, so a refresh without such an item keeps the earlier value.
     */
    private RecommendBean downloadableBean; //可下载


    //3个轮播图片的 View 数组
    private ImageView[] bannerImageViews;

    //历史按钮
    private TextView historyView;

    //标题图片按钮
    private TextView titleView;

    //搜索按钮
    private TextView searchView;

    /**
     * Delegates to newRecommendPresenter, so a subclass can supply a different presenter by
     * overriding that one method.
     */
    @Override
    protected Presenter createPresenter() {
        // The casts in onResume and in the refresh listener rely on this object being a
        // RecommendContract.Presenter.
        return newRecommendPresenter();
    }

    /**
     * Creates the list presenter bound to the host activity. It must return a presenter whose
     * results reach showRecommend.
     */
    protected RecommendContract.Presenter<List<RecommendBean>> newRecommendPresenter() {
        return new RecommendListPresenter(activity);
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds the recommend_recyclerView and recommend_refreshLayout views bound
        // above.
        return R.layout.recommend_fragment_recommend;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The host activity's toolbar supplies the three views. Any of them may be null, which
        // setupToolbarIcons checks before use.
        historyView = (TextView) activity.getLeftView();
        titleView = (TextView) activity.getTitleView();
        searchView = (TextView) activity.getRightView();
        // Four columns, so every span in the adapter's lookup is out of 4.
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridItemDecoration());

        // Options for still images: only a placeholder and an error drawable, with default caching
        // and no animation.
        imageOptions = new ImageLoadOptions.Builder()
                .placeholder(R.drawable.replaceable_drawable_banner_default)
                .error(R.drawable.replaceable_drawable_banner_default)
                .build();
        // SOURCE disk caching and animated(true) are set only for the GIF banner path in
        // bindBannerImage.
        bannerImageOptions = new ImageLoadOptions.Builder()
                .placeholder(R.drawable.replaceable_drawable_banner_default)
                .error(R.drawable.replaceable_drawable_banner_default)
                .diskCacheStrategy(ImageLoadOptions.DiskCacheStrategy.SOURCE)
                .animated(true)
                .build();
    }

    @Override
    protected void loadData() {
        // The base load runs first, and the toolbar icons are set after it.
        super.loadData();
        setupToolbarIcons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads each time the user comes back to this page.
        // The request is the same loadRecommend(false) used by pull-to-refresh.
        LogUtils.log("onResume");
        ((RecommendContract.Presenter) presenter).loadRecommend(false);
    }

    /**
     * getParentFragment() must not be null, because the visibility check below calls it directly.
     * The fragment is expected to be nested inside a parent fragment.
     */
    private void setupToolbarIcons() {
        // Each toolbar view comes from the host activity and may be null, so each is set up on its
        // own. This runs from both loadData and initListeners. Repeating it is harmless because it
        // resets the same icons and replaces the click listener. While the home page is hidden the
        // offline page holds these views, so they are left alone.
        if (!getParentFragment().getUserVisibleHint()) {
            // Hidden home page: the icons and the search listener stay as they are.
            return;
        }
        if (historyView != null) {
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.replaceable_drawable_history);
            // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is
            // bounded to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            historyView.setCompoundDrawables(drawable, null, null, null);
            // Only the history view is made visible here. The title and search views keep whatever
            // visibility they already had.
            historyView.setVisibility(View.VISIBLE);
        }

        if (titleView != null) {
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.replaceable_drawable_toolbar_title);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
        }
        if (searchView != null) {
            // Clears any text, so the search view shows only its icon.
            searchView.setText("");
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.replaceable_drawable_search);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchView.setCompoundDrawables(drawable, null, null, null);

            // Assigning a new listener on each call replaces the old one, so repeated setup never
            // stacks handlers.
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //搜索点击
                    ActivityObserverManager.getInstance().recordEvent(RecommendFragment.this.activity, "c001", "home_page", "搜索");
                    // Offline taps show the no-network toast and do not navigate.
                    if (!NetworkUtils.isNetworkAvailable(RecommendFragment.this.activity)) {
                        ToastUtils.show(RecommendFragment.this.activity, RecommendFragment.this.activity.getString(R.string.common_no_net));
                    } else {
                        //跳转到搜索页面
                        ArouterHelper.getInstance().build("/search/main").navigation();
                    }
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        // Pull-to-refresh makes the same presenter call as onResume. The result comes back through
        // showRecommend or refreshFailed.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ((RecommendContract.Presenter) RecommendFragment.this.presenter).loadRecommend(false);
            }
        });
        // Runs here as well as in loadData, so the icons are set whichever of the two runs while
        // the page is visible.
        setupToolbarIcons();

    }


    /**
     * Empty-result callback. It does nothing, so the previous content stays on screen.
     */
    public void showEmpty() {
    }

    /**
     * The list must not be null, because the loop below iterates over it directly. An empty list
     * clears all three buckets and still builds or updates the adapter.
     */
    public void showRecommend(List<RecommendBean> list) {
        //数据源
        if (itemList == null) {
            // Created once, then cleared and refilled on later calls, so existing references to
            // the list stay valid.
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        } else {
            bannerList.clear();
        }
        if (advertisingList == null) {
            advertisingList = new ArrayList<>();
        } else {
            advertisingList.clear();
        }

        //循环整理各类型数据
        for (RecommendBean recommendBean : list) {
            // An advertising item is collected here. The next test excludes it from itemList, so
            // it appears only as header text.
            if (recommendBean.getItemType() == RecommendBean.ITEM_ADVERTISING) {
                advertisingList.add(recommendBean);//广告
            }
            // An item can be kept here as well as in one of the lists. When several qualify, the
            // last one wins.
            if (recommendBean.getDownLoadUrl() != null) {
                downloadableBean = recommendBean;//可下载
            }
            // Routing: a positive type other than advertising goes to the grid. A banner reaches
            // the else branch only when this test fails, that is when its type is zero or negative
            // or equals the advertising type. Example: an item of ITEM_ALBUM goes to itemList, and
            // an item whose type is 0 goes to bannerList if ITEM_BANNER is 0.
            if (recommendBean.getItemType() > 0 && recommendBean.getItemType() != RecommendBean.ITEM_ADVERTISING) {
                itemList.add(recommendBean);
            } else if (recommendBean.getItemType() == RecommendBean.ITEM_BANNER) {
                bannerList.add(recommendBean);
            }
        }

        //第一次、adapter为null，设置数据，item数据、轮播图数据
        if (adapter == null) {
            // The header must be built before the adapter exists, because createBannerHeader reads
            // advertisingList and fills bannerImageViews. Advertising text and its click target
            // are read only here, so later refreshes update advertisingList but not the header.
            bannerView = createBannerHeader(bannerList);
            adapter = createAdapter(itemList);
            adapter.addHeaderView(bannerView);
            recyclerView.setAdapter(adapter);
        } else {
            //banner获取 ImageView 数组
            LinearLayout headerLayout = adapter.getHeaderLayout();
            // Finds the three banner ImageViews in the adapter's header layout when the array was
            // not kept from createBannerHeader.
            if (bannerImageViews == null) {
                bannerImageViews = new ImageView[3];
                bannerImageViews[0] = headerLayout.findViewById(R.id.recommend_iv_banner_img1);
                bannerImageViews[1] = headerLayout.findViewById(R.id.recommend_iv_banner_img2);
                bannerImageViews[2] = headerLayout.findViewById(R.id.recommend_iv_banner_img3);
            }
            //banner
            bindBannerImages(bannerList, bannerImageViews);
            // Passes the same itemList object that was just refilled, so the span lookup and click
            // listener index the new data.
            adapter.setNewData(itemList);
        }
        // Ends the refresh animation after a 200 ms delay, whether this call came from a pull, a
        // resume or the first load.
        refreshLayout.finishRefresh(200);
    }

    /**
     * Also assigns the adapter field itself, and the caller assigns the returned value again. The
     * span lookup and the child-click listener both index items by position. Example of the spans:
     * four ITEM_ALBUM cells (span 1 each) fill one row, and two ITEM_CHOSEN_ALBUM cells (span 2
     * each) share a row.
     */
    @NonNull
    private RecommendAdapter createAdapter(final List<RecommendBean> items) {
        //adapter
        adapter = new RecommendAdapter(items);

        //grid，item跨行
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // The lookup indexes the captured list, which is the same static itemList object
                // that showRecommend clears and refills, so spans follow each refresh. The grid has
                // 4 columns: type 1 takes a quarter, type 4 half, types 2, 3, 5, 6 and 7 the full
                // row, and unknown types a quarter.
                int itemType = items.get(position).getItemType();
                switch (itemType) {
                    case RecommendBean.ITEM_ALBUM:
                        return 1;
                    case RecommendBean.ITEM_ADVERTISING:
                        return 4;
                    case RecommendBean.ITEM_CHOSEN_TITLE:
                        return 4;
                    case RecommendBean.ITEM_CHOSEN_ALBUM:
                        return 2;
                    case RecommendBean.ITEM_RECOMMEND_ALBUM:
                        return 4;
                    case RecommendBean.ITEM_RECOMMEND_VIDEO_Title:
                        return 4;
                    case RecommendBean.ITEM_RECOMMEND_VIDEO:
                        return 4;
                    default:
                        return 1;
                }
            }
        });

        /**
         * OnItemChildClickListener 监听子 view 点击
         */
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from the captured list, which showRecommend keeps in step with the
                // adapter's data.
                final RecommendBean item = items.get(position);
                if (R.id.recommend_tv_album_more == view.getId()) {
                    //专辑子页面打开
                    ActivityObserverManager.getInstance().recordEvent(RecommendFragment.this.activity, "c001", "home_page", item.getExtra());
                    ((TopRecommendFragment) getParentFragment()).selectColumn(item.getColumnID());
                } else if (R.id.recommend_ic_download == view.getId()) {

                    // A null state means no download has been recorded, so the download starts at
                    // once.
                    DownloadConstants.DownloadState state = item.getState();
                    if (state == null) {
                        downloadVideo(item);
                    } else {
                        // State values 1 and 2 show the in-progress toast and 5 shows the finished
                        // toast. Any other value starts the download again.
                        switch (state.value()) {
                            case 1:
                            case 2:
                                ToastUtils.show(RecommendFragment.this.activity, "正在下载");
                                break;
                            case 5:
                                ToastUtils.show(RecommendFragment.this.activity, "下载完成");
                                break;
                            default:
                                LogUtils.logWithTag("asd", "downddddd: id=" + item.getID());
                                downloadVideo(item);

                        }
                    }

                } else if (R.id.recommend_left_layout_video == view.getId()) {
                    //播放历史1
                    ActivityObserverManager.getInstance().recordEvent(RecommendFragment.this.activity, "c001", "home_page", "播放历史1");
                    LogUtils.log("播放历史1");
                    // Expects the item's nested list to have at least one entry. The event is
                    // recorded before playback.
                    RecommendBean video = item.getRecommendBeanList().get(0);
                    playRecentVideo(video);

                } else if (R.id.recommend_right_layout_video == view.getId()) {
                    //播放历史2
                    RecommendBean video = item.getRecommendBeanList().get(1);
                    // A topic id of -1 marks an empty second slot, so the tap does nothing. The
                    // nested list must still hold two entries, because get(1) runs before this
                    // test.
                    if (video.getTopicId() != -1) {
                        playRecentVideo(video);
                        //播放历史2
                        ActivityObserverManager.getInstance().recordEvent(RecommendFragment.this.activity, "c001", "home_page", "播放历史2");
                        LogUtils.log("播放历史2");
                    }
                } else {

                    // Album taps need the network. Offline, they show the toast and nothing opens.
                    if (!NetworkUtils.isNetworkAvailable(RecommendFragment.this.activity)) {
                        ToastUtils.show(RecommendFragment.this.activity, RecommendFragment.this.activity.getString(R.string.common_no_net));
                    } else {
                        // ITEM_ALBUM goes through the soft-comment gate. ITEM_CHOSEN_ALBUM passes
                        // its own ID as the topic with number 0. ITEM_RECOMMEND_ALBUM passes its
                        // topic ID and item number. Taps on any other type do nothing.
                        int itemType = item.getItemType();
                        //普通专辑页面打开
                        if (itemType == RecommendBean.ITEM_ALBUM) {
                            //软评
                            showCommentDialog(item);
                        } else if (itemType == RecommendBean.ITEM_CHOSEN_ALBUM) {
                            openVideoPage("推荐", item.getExtra(), 0, item.getID(), item.getName(), 0);
                        } else if (itemType == RecommendBean.ITEM_RECOMMEND_ALBUM) {
                            openVideoPage("推荐", item.getExtra(), 0, item.getTopicID(), item.getName(), item.getNo());
                        }
                    }

                }
            }
        });
        return adapter;
    }

    /**
     * 下载
     */
    private void downloadVideo(RecommendBean item) {
        // Copies the item into a VideoDetailBean, which is the form VideoHelper expects.
        VideoDetailBean bean = new VideoDetailBean();
        bean.setVideoId(item.getID());
        bean.setVideoName(item.getName());
        bean.setVideoImg(item.getImg());
        bean.setUrl(item.getUrl());
        bean.setVideoType(item.getMediaType());
        // The token is created from the bean after its id, name, image, url and type are set, and
        // before the policy fields are added.
        bean.setVideoToken(VideoHelper.createVideoToken(bean));
        bean.setDownloadPolicyId(item.getDownloadPolicyID());
        bean.setVideoDefinition(item.getDownloadDefinitionKey());
        bean.setAppKey(item.getAppKey());
        bean.setAppSecret(item.getAppSecret());
        // The download policy, definition and app credentials are saved to the cache before
        // VideoHelper.download is called.
        VideoDownloadPolicyCache.save(new
                VideoItemDownloadPolicyBean(bean.getVideoId(), bean.getDownloadPolicyId(), bean.getVideoDefinition(), bean.getAppKey(), bean.getAppSecret()));
        VideoHelper.download(activity, bean, new DownloadCallback() {
            @Override
            public void onFailed(String msg) {
                // Every failure shows the no-network toast, whatever message the callback
                // receives.
                ToastUtils.show(activity, activity.getString(R.string.common_no_net));
            }
        });
    }

    //软评拦截
    private void showCommentDialog(final RecommendBean item) {
        if (!AppConfig.getInstance().hasSoftCommentButtons()) {
            openVideoPage("推荐", item.getExtra(), 0, item.getTopicID(), item.getName(), 0);
            return;
        }
        final SoftCommentConfigBean softCommentConfig = AppConfig.getInstance().getConfig().getSoftCommentConfig();
        final List<ButtonBean> buttonList = softCommentConfig.getButtonList();
        if (!softCommentConfig.getSceneList().contains(item.getIndex()) ||
                !CommentHelper.canShowComment(getActivity(), softCommentConfig.getCommentTimes())) {
            //不在软评配置场景内 或 不满足软评次数
            openVideoPage("推荐", item.getExtra(), 0, item.getTopicID(), item.getName(), 0);
            return;
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Removes any dialog already shown under the "dialog" tag in the same transaction that
        // shows the new one, so only one stays on screen.
        CommonDialog dialog = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            transaction.remove(dialog);
            dialog.dismiss();
        }

        commentDialog = new CommonDialog();
        List<DialogButton> buttons = new ArrayList<>();
        for (final ButtonBean button : buttonList) {
            CommentDialogButton buttonView;
            // getActionCode() must not be null for this equals call. Only "TargetComment" buttons
            // use the two-argument constructor, and all others pass false.
            if (button.getActionCode().equals("TargetComment")) {
                buttonView = new CommentDialogButton(activity, button.getButtonContent());
            } else {
                buttonView = new CommentDialogButton(activity, button.getButtonContent(), false);
            }
            buttonView.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button click builds its own CommentHelper from the configured comment
                    // count. When the comment flow finishes, the album opens.
                    CommentHelper commentHelper = new CommentHelper(softCommentConfig.getCommentTimes());
                    commentHelper.setCallback(new CommentCallback() {
                        @Override
                        public void onCommentFinished() {
                            openVideoPage("推荐", item.getExtra(), 0, item.getTopicID(), item.getName(), 0);
                        }
                    });
                    commentHelper.onButtonClick(activity, commentDialog, button);
                }
            });
            buttons.add(buttonView);
        }
        // Not cancelable, so the user can leave only through one of the buttons.
        commentDialog.setCancelable(false);
        commentDialog.setTitle(softCommentConfig.getCommentTitle());
        commentDialog.setMessage(softCommentConfig.getCommentContent());
        commentDialog.addButtons(buttons);
        commentDialog.show(transaction, "dialog");
        // Records the display after show, and canShowComment uses that record on later taps.
        CommentHelper.markShown(activity);
    }

    @NonNull
    private View createBannerHeader(final List<RecommendBean> bannerList) {
        //banner
        View headerView = LayoutInflater.from(activity).inflate(R.layout.recommend_layout_banner, refreshLayout, false);
        TextView advertising = headerView.findViewById(R.id.recommend_advertising_tv_text);
        final RelativeLayout advertisingLayout = headerView.findViewById(R.id.recommend_advertising_layout);

        //广告，设置点击
        if (advertisingList.size() > 0) {
            // Only the first advertisement is used. Its target URL is captured for the click
            // handler, which opens AdvertisingActivity.
            final RecommendBean advertisingBean = advertisingList.get(0);
            advertisingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityObserverManager.getInstance().recordEvent(activity, "v001", "home_page_text");
                    Intent intent = new Intent(activity, AdvertisingActivity.class);
                    intent.putExtra("targetUrl", advertisingBean.getTargetUrl());
                    startActivity(intent);
                }
            });
            if (advertisingBean != null) {
                advertising.setText(advertisingBean.getTitle());
            }
        } else {
            // With no advertisements, the text strip is hidden.
            advertisingLayout.setVisibility(View.GONE);
        }

        //banner 初始化ImageView
        bannerImageViews = new ImageView[3];
        bannerImageViews[0] = headerView.findViewById(R.id.recommend_iv_banner_img1);
        bannerImageViews[1] = headerView.findViewById(R.id.recommend_iv_banner_img2);
        bannerImageViews[2] = headerView.findViewById(R.id.recommend_iv_banner_img3);

        bindBannerImages(bannerList, bannerImageViews);

        return headerView;
    }


    /**
     * Banner i binds to view i. Banners beyond the last one in the list leave their views with the
     * old image and listener, and banners beyond the last view are not shown.
     */
    void bindBannerImages(final List<RecommendBean> bannerList, ImageView[] imageViews) {
        for (int i = 0; i < bannerList.size() && i < imageViews.length; i++) {
            bindBannerImage(bannerList.get(i), imageViews[i]);
        }
    }

    /**
     * A null bean leaves the view untouched. Otherwise a new click listener replaces the old one,
     * and the image loads as a GIF when getImgType() is 2 and as a still image for any other
     * value.
     */
    void bindBannerImage(final RecommendBean bean, ImageView bannerImageView) {
        if (bean != null) {
            bannerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(RecommendFragment.this.activity)) {
                        ToastUtils.show(RecommendFragment.this.activity, RecommendFragment.this.activity.getString(R.string.common_no_net));
                    } else {
                        // Banners open the video page with the banner's topic ID, column 0 and
                        // number 0.
                        openVideoPage("推荐", bean.getExtra(), 0, bean.getTopicID(), bean.getName(), 0);
                    }
                }
            });
            //图片处理
            if (bean.getImgType() == 2) {
                //动图
                ImageLoaderManager.getInstance().loadGif(bannerImageView, bean.getImg(), bannerImageOptions);
            } else {
                //静图
                ImageLoaderManager.getInstance().loadImage(bannerImageView, bean.getImg(), imageOptions);
            }
        }
    }

    @Override
    public void onDestroy() {
        //页面销毁，注销列表的下载监听
        if (adapter != null) {
            // Releases the adapter before the base class tears the fragment down.
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadError(ApiError error) {
        // The base class handles the error first, then the refresh animation stops, so a failed
        // pull does not spin forever.
        super.onLoadError(error);
        refreshLayout.finishRefresh();
    }

    @Override
    public void startRefresh() {
    }

    @Override
    public void refreshSuccess() {
    }

    @Override
    public void refreshFailed() {
        // Ends the refresh animation and marks it as failed.
        refreshLayout.finishRefresh(false);
    }

    /**
     * Records the tap under the given tag, then opens the player route with a bundle of page, tag,
     * column, topic, album name and number. Offline mode and autoplay of the next item are always
     * off. Every caller in this class passes the page "推荐" and column 0.
     */
    protected void openVideoPage(String page, String tag, int columnId, int topicId, String albumName, int no) {
        LogUtils.log(tag);
        ActivityObserverManager.getInstance().recordEvent(activity, "c001", "home_page", tag);
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        bundle.putBoolean("is_off_line_page", false);
        bundle.putString("tag", tag);
        bundle.putInt("column_id", columnId);
        bundle.putInt("topic_id", topicId);
        bundle.putString("album_name", albumName);
        bundle.putInt("no", no);
        bundle.putBoolean("can_play_next", false);

        ArouterHelper.getInstance().build("/videoplay/main").withBundle(bundle).navigation();

    }


    /**
     * Two ways to open a recent video. A non-zero topic id opens the album by column, topic and
     * album name. A topic id of 0 sends a one-item play_list with the video's id, name, token and
     * image. The tag and number keys that openVideoPage sets are not put here.
     */
    private void playRecentVideo(RecommendBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("page", "最近播放");
        bundle.putBoolean("is_off_line_page", false);
        bundle.putBoolean("can_play_next", false);

        if (item.getTopicId() != 0) {
            bundle.putInt("column_id", item.getColumnId());
            bundle.putInt("topic_id", item.getTopicId());
            bundle.putString("album_name", item.getAlbumName());
        } else {
            List<VideoDetailBean> list = new ArrayList<>();
            VideoDetailBean videoDetailBean = new VideoDetailBean();
            videoDetailBean.setVideoId(item.getVideoId());
            videoDetailBean.setVideoName(item.getVideoName());
            videoDetailBean.setVideoToken(item.getVideoToken());
            videoDetailBean.setVideoImg(item.getVideoImg());
            list.add(videoDetailBean);
            // The cast is valid because ArrayList implements Serializable.
            bundle.putSerializable("play_list", (Serializable) list);
        }

        // Goes to the same player route as openVideoPage, but records no analytics event.
        ArouterHelper.getInstance().build("/videoplay/main").withBundle(bundle).navigation();
    }

}
