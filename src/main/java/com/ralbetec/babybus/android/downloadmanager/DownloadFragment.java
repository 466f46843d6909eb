/*
 * Runs the offline-video manager screen: a sliding tab strip over a two-page ViewPager holding an
 * auto-cache page (VideoCacheFragment) and a downloads page (VideoDownloadFragment), plus the host
 * activity's toolbar buttons and a storage-usage bar. Both pages receive this fragment as their
 * DownloadPageCallback and call refreshState back; it rereads the current page through the
 * CacheTabPage interface to set the right toolbar button to the clear label, "取消" or empty, and
 * redraws the storage figures. Clicking that button toggles the current page's edit mode. A
 * forceClose flag, saved as true on every state save, tells initView that the FragmentManager may
 * hold restored pages whose callbacks must be set again.
 */
package com.ralbetec.babybus.android.downloadmanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ralbetec.babybus.android.download.DownloadEvent;
import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.widget.SlidingTabLayout;
import com.ralbetec.babybus.core.service.widget.dialog.AuthenticationCallback;
import com.ralbetec.babybus.core.service.widget.dialog.AuthenticationPanel;
import com.ralbetec.babybus.core.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @描述: 离线缓存管理 fragment
 */
public class DownloadFragment extends BaseFragment implements DownloadPageCallback {

    /**
     * Toolbar views owned by the host activity and fetched in initView; setupToolbar skips any
     * that is null.
     */
    private TextView titleView;
    private TextView clearButton;
    @BindView(R2.id.tl_video_download_cache)
    SlidingTabLayout tl_video_download_cache;
    @BindView(R2.id.vp_video_download_cache)
    ViewPager vp_video_download_cache;
    private TextView settingButton;
    private SectionsPagerAdapter pagerAdapter;

    //tab title
    private String[] tabTitles = {"自动缓存", "我的下载"};
    /**
     * Page instances in tab order (0 auto-cache, 1 downloads), read by
     * SectionsPagerAdapter.getItem. After a restore the pager can reuse pages the FragmentManager
     * kept, so code that needs the live page asks pagerAdapter.instantiateItem rather than this
     * list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    @BindView(R2.id.pb_memory)
    ProgressBar pb_memory;
    @BindView(R2.id.tv_memory)
    TextView tv_memory;

    /**
     * True only when initView ran with saved state; the first onPageSelected after that consumes
     * it.
     */
    private boolean forceClose = false;

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_fragment_main;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        registerEventBus();

        if (savedInstanceState == null) {
            forceClose = false;
        } else {
            forceClose = savedInstanceState.getBoolean("forceClose");
        }

        settingButton = (TextView) activity.getLeftView();
        titleView = (TextView) activity.getTitleView();
        clearButton = (TextView) activity.getRightView();

        pagerAdapter = new SectionsPagerAdapter(activity.getSupportFragmentManager());
        tl_video_download_cache.setupWithViewPager(vp_video_download_cache);
        // page
        vp_video_download_cache.setAdapter(pagerAdapter);

        // Fresh pages are wired to this fragment here, because the pages report back only through
        // these callbacks.
        VideoCacheFragment videoCacheFragment = new VideoCacheFragment();
        videoCacheFragment.setListener(this);
        VideoDownloadFragment videoDownloadFragment = new VideoDownloadFragment();
        videoDownloadFragment.setCallback(this);

        fragments.add(videoCacheFragment);
        fragments.add(videoDownloadFragment);

        // FragmentPagerAdapter.instantiateItem returns the fragment the FragmentManager already
        // holds for that position, so after a restore this reaches the recreated pages, not the
        // unused new instances above, and gives them the callback.
        if (forceClose) {
            ((VideoCacheFragment) pagerAdapter.instantiateItem(vp_video_download_cache, 0))
                    .setListener(this);
            ((VideoDownloadFragment) pagerAdapter.instantiateItem(vp_video_download_cache, 1))
                    .setCallback(this);
        }

    }

    /**
     * 注册 EventBus
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void setListeners() {
        //tablayout 监听
        tl_video_download_cache.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 logs the auto-cache event and 1 logs the downloads event; any other
                // position logs nothing.
                int id = tl_video_download_cache.getSelectedTabPosition();
                switch (id) {
                    case 0:
                        ActivityObserverManager.getInstance().onEvent(activity, "c009", "cache_page", "点击/切换头部自动缓存");
                        break;
                    case 1:
                        ActivityObserverManager.getInstance().onEvent(activity, "c010", "download_page", "点击/切换头部本地下载");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // ViewPager滑动监听
        vp_video_download_cache.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the custom tab indicator in step with the swipe offset.
                tl_video_download_cache.scrollIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                //更新按钮
                if (forceClose) {
                    // The first selection after a restore only snaps the indicator to the page; it
                    // skips updateClearButton, which would reload the page and drop it out of edit
                    // mode.
                    forceClose = false;
                    tl_video_download_cache.scrollIndicator(position, 0f);
                } else {
                    updateClearButton(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as true unconditionally, so any recreation from saved state takes the rewiring
        // path in initView.
        outState.putBoolean("forceClose", true);
    }

    /**
     * 更新右上角"清空"按钮
     *
     * @param position 当前代表页码
     */
    private void updateClearButton(int position) {

        // Uses the live page, reloads its data (the page's reloadData calls refreshState back),
        // leaves edit mode, then shows the clear label only if the page has at least one video and
        // clears the text otherwise.
        if (fragments != null && fragments.size() > position) {
            CacheTabPage f = (CacheTabPage) pagerAdapter.instantiateItem(vp_video_download_cache, position);
            f.reloadData();
            f.setEditMode(false);

            if (f.getVideoCount() > 0) {
                clearButton.setText(getResources().getString(R.string.download_common_manager_clear));
            } else {
                clearButton.setText("");
            }
        }
    }


    @Override
    public void onFragmentReady() {

    }

    @Override
    protected void onPauseFragment() {
        super.onPauseFragment();
    }

    @Override
    protected void onResumeFragment() {
        super.onResumeFragment();
        // Reapplies drawables and click handlers every time the fragment is resumed, since the
        // toolbar views belong to the activity.
        setupToolbar();

        refreshState();
        // Until the pager has built its pages there is nothing to update; each page calls
        // refreshState itself once shown.
        if (tl_video_download_cache != null && vp_video_download_cache.getChildCount() > 0) {
            updateClearButton(tl_video_download_cache.getSelectedTabPosition());
        }
    }

    /**
     * 设置toolbar
     */
    private void setupToolbar() {
        if (settingButton != null) {
            // setCompoundDrawables draws nothing unless bounds are set first, so each drawable
            // gets its own minimum size as bounds.
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.replaceable_drawable_setting);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            settingButton.setCompoundDrawables(drawable, null, null, null);
            settingButton.setVisibility(View.VISIBLE);
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityObserverManager.getInstance().onEvent(activity, "c006", "click_setting", "离线观看");
                    // A question panel gates the settings screen; only onConfirm navigates, and
                    // the other outcomes do nothing.
                    AuthenticationPanel aPanel = new AuthenticationPanel(activity
                            , new AuthenticationCallback() {
                        @Override
                        public void onConfirm() {
                            ArouterHelper.getInstance().build("/setting/main").navigation();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onFail() {

                        }
                    }, true, "输入答案，进入家长设置", "");
                    aPanel.show();
                }
            });
        }
        if (titleView != null) {
            Drawable titleDrawable = ContextCompat.getDrawable(activity, R.drawable.replaceable_drawable_toolbar_title);
            titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
            titleView.setCompoundDrawables(titleDrawable, null, null, null);
        }
        if (clearButton != null) {
            clearButton.setCompoundDrawables(null, null, null, null);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text means the current page has no videos, so the click is ignored.
                    if (!clearButton.getText().toString().isEmpty()) {
                        // toggleEditMode returns the mode before the switch: true means editing
                        // just ended, so the clear label comes back; false means editing just
                        // began, so the event is logged per tab and the button offers "取消".
                        if (toggleEditMode()) {
                            clearButton.setText(getResources().getString(R.string.download_common_manager_clear));
                        } else {
                            switch (tl_video_download_cache.getSelectedTabPosition()) {

                                case 0://自动缓存
                                    ActivityObserverManager.getInstance().onEvent(activity, "c009", "cache_page", "点击头部删除按钮");
                                    break;
                                case 1://我的下载页
                                    ActivityObserverManager.getInstance().onEvent(activity, "c010", "download_page", "点击头部删除按钮");
                                    break;
                            }
                            clearButton.setText("取消");
                        }

                        // Recomputes the label from the page's real state, overriding the text set
                        // just above if they differ.
                        refreshState();
                    }


                }
            });
        }

    }

    @Override
    public void refreshDownloadList() {
        ((VideoDownloadFragment) pagerAdapter.instantiateItem(vp_video_download_cache, 1))
                .loadLocalVideos();
    }

    @Subscribe
    public void onEventMainThread(DownloadEvent downloadEvent) {
        DownloadInfo info = downloadEvent.downloadInfo;
        if (info.getType() == DownloadInfo.DownloadType.VIDEO &&
                info.getState() == DownloadConstants.DownloadState.SUCCESS) {
            switch (info.getVideoType()) {
                case 1:
                    ActivityObserverManager.getInstance().onEvent(activity, "p012", "song_download", info.getSourceId() + info.getVideoName());
                    break;
                case 2:
                    ActivityObserverManager.getInstance().onEvent(activity, "p012", "animation_download", info.getSourceId() + info.getVideoName());
                    break;
            }
        }
    }

    private CacheTabPage getCurrentCacheFragment() {
        // Null only before the tab strip is bound; otherwise the page at the selected tab is
        // resolved through instantiateItem.
        if (tl_video_download_cache == null) {
            return null;
        }
        return (CacheTabPage) pagerAdapter.instantiateItem(vp_video_download_cache, tl_video_download_cache.getSelectedTabPosition());
    }

    /**
     * 切换编辑模式
     *
     * @return 原有模式
     */
    private boolean toggleEditMode() {
        CacheTabPage f = getCurrentCacheFragment();
        // With no page the result is false, which the clear-button handler treats as edit mode
        // just starting.
        boolean original = false;
        if (f != null) {
            original = f.isEditMode();
            f.setEditMode(!original);
        }
        return original;
    }

    @Override
    public void refreshState() {
        // Child pages call this through the callback, possibly before this view exists, when the
        // bound views are still null, or while the home page holds the shared toolbar.
        if (isViewInitialized == false || !getUserVisibleHint() || vp_video_download_cache.getChildCount() == 0) {
            return;
        }

        CacheTabPage f = getCurrentCacheFragment();
        if (f != null) {
            // This overload does not reload the page, so the reloadData → refreshState chain ends
            // here instead of looping.
            updateClearButton(f);
        }
        updateMemoryUsage();
    }

    /**
     * 更新右上按钮
     *
     * @param f 当前页
     */
    private void updateClearButton(CacheTabPage f) {
        // Shows the clear label in normal mode, "取消" while editing, and empty text when the page
        // has no videos.
        clearButton.setCompoundDrawables(null, null, null, null);
        if (f.getVideoCount() > 0) {

            if (!f.isEditMode()) {
                clearButton.setText(getResources().getString(R.string.download_common_manager_clear));
            } else {
                clearButton.setText("取消");
            }
        } else {
            clearButton.setText("");

        }
    }

    /**
     * 更新内存占用情况指示图及文字
     */
    private void updateMemoryUsage() {
        // percent is the free share, truncated. Example: 16 GB free of 64 GB gives 25, so the bar
        // shows 75 used. A total of zero leaves percent at 0, and the bar shows 100.
        long available = StorageUtils.getAvailableSize();
        long total = StorageUtils.getTotalSize();
        int percent = 0;
        if (total > 0l) {
            percent = (int) (available * 100 / total);
        }
        pb_memory.setProgress(100 - percent);
        tv_memory.setText("已用" + Formatter.formatFileSize(activity, total - available) + " / 剩余" + Formatter.formatFileSize(activity, available));
    }

    /**
     * Serves pages from the fragments list and titles from tabTitles, so the list must hold one
     * fragment per title by the time the pager first builds a page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions get a null title instead of an exception.
            return position < tabTitles.length ? tabTitles[position] : null;
        }
    }


}
