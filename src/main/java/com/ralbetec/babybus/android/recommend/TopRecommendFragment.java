/*
 * Builds the discovery screen's tab strip and pager from a list of columns that the presenter
 * delivers to showColumns. Each delivery rebuilds three parallel collections: the child fragments,
 * the tab titles, and a map from column ID to pager index that selectColumn later reads. Tab
 * clicks and pager swipes are wired to drive each other, and tab switches after the first are sent
 * as analytics events. The host's shared toolbar views get icons and click handlers here, and they
 * are set again whenever this fragment is shown.
 */
package com.ralbetec.babybus.android.recommend;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralbetec.babybus.android.recommend.album.AlbumFragment;
import com.ralbetec.babybus.android.recommend.column.ColumnBean;
import com.ralbetec.babybus.android.recommend.column.ColumnContract;
import com.ralbetec.babybus.android.recommend.column.ColumnListPresenter;
import com.ralbetec.babybus.android.recommend.recommend.RecommendFragment;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.service.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :  发现
 * </pre>
 */
public class TopRecommendFragment extends BaseFragment implements ColumnContract.ColumnView<List<ColumnBean>> {
    /**
     * Injected by ButterKnife from the layout named in getLayoutId, so it stays null until binding
     * has run.
     */
    @BindView(R2.id.recommend_top_tabLayout)
    SlidingTabLayout recommendTopTabLayout;
    @BindView(R2.id.recommend_top_viewpager)
    ViewPager recommendTopViewpager;
    /**
     * Fragment集合
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * 标题集合
     */
    private ArrayList<String> titles = new ArrayList<>();

    /**
     * These three views belong to the host, not to this fragment's layout, and may be null, which
     * is why setupTopIcons checks each one.
     */
    private TextView commonSearchView;
    private TextView commonTitleView;
    private TextView commonHistoryView;
    /**
     * SparseIntArray.get returns 0 for an unknown key, so selectColumn falls back to the first tab
     * for an ID that is not present.
     */
    private SparseIntArray columnPositions = new SparseIntArray();//记录栏目ID对应在FragmentList中列表的位置
    /**
     * 标签初始选择
     */
    private boolean initialTabSelect = true;

    @Override
    protected Presenter initPresenter() {
        // Delegates to createPresenter so that a subclass can supply a different column presenter.
        return createPresenter();
    }

    protected ColumnContract.ColumnPresenterContract<List<ColumnBean>> createPresenter() {
        return new ColumnListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recommend_fragment_main;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        // Casts the host's left, title and right views to TextView, and setupTopIcons later
        // decorates them.
        commonHistoryView = (TextView) context.getLeftView();
        commonTitleView = (TextView) context.getTitleView();
        commonSearchView = (TextView) context.getRightView();
        // Only the titles are restored. They serve getTabSwitchLabel until the next showColumns
        // call replaces them.
        if (savedInstanceState != null) {
            //页面被意外重建，比如回收，权限，其他应用回到前台...
            titles = savedInstanceState.getStringArrayList("title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "title" key that setupViews reads back after the fragment is
        // recreated.
        outState.putStringArrayList("title", titles);
    }

    @Override
    protected void initListeners() {
        recommendTopViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(recommendTopTabLayout));
        recommendTopTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection after creation is not logged as a user switch. Every later
                // selection sends "c002" with a label such as "切换到动画".
                if (!initialTabSelect) {
                    //c002 发现界面，点击事件埋点
                    ActivityObserverManager.getInstance().onEvent(context, "c002", "menu_switch"
                            , getTabSwitchLabel(tab.getPosition()));
                }
                initialTabSelect = false;
                recommendTopViewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        recommendTopViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the custom indicator as the page drags, so it follows partial swipes and
                // not only finished ones.
                recommendTopTabLayout.scrollIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs the first toolbar setup here. onShow repeats it later.
        setupTopIcons();
    }

    /**
     * 获取标签切换的埋点描述
     */
    private String getTabSwitchLabel(int position) {
        // A null or empty title list gives an empty label instead of an index error. With titles
        // ["推荐","动画"] and position 1, the label is "切换到动画".
        if (titles == null || titles.size() <= 0) {
            return "";
        }
        return "切换到" + titles.get(position);
    }

    /**
     * Asks the presenter to load the columns again. The result comes back through showColumns.
     */
    @Override
    public void onRetry() {
        ((ColumnContract.ColumnPresenterContract) presenter).loadColumns(true);
    }

    @Override
    public void showColumns(List<ColumnBean> columns) {
        // All three collections are cleared together, so a second delivery replaces the old tabs
        // instead of appending to them and the indices stay aligned.
        columnPositions.clear();
        fragments.clear();
        titles.clear();
        for (int i = 0; i < columns.size(); i++) {
            ColumnBean columnBean = columns.get(i);
            // Column ID maps to its list index. If an ID repeats, the later index overwrites the
            // earlier one.
            columnPositions.append(columnBean.getID(), i);
            titles.add(columnBean.getName());
            // A column whose isRecommend is exactly 1 gets a RecommendFragment. Any other value
            // gets an AlbumFragment.
            if (columnBean.getIsRecommend() == 1) {
                //推荐栏目
                RecommendFragment fragment = new RecommendFragment();
                Bundle args = new Bundle();
                // Uses the same "column-bean" key that BaseColumnFragment.setupViews reads.
                args.putParcelable("column-bean", columnBean);
                fragment.setArguments(args);
                // Each child sits in this fragment's child manager, so it reaches back to it
                // through getParentFragment().
                fragments.add(fragment);
            } else {
                //直接选集栏目
                AlbumFragment fragment = new AlbumFragment();
                Bundle args = new Bundle();
                args.putParcelable("column-bean", columnBean);
                fragment.setArguments(args);
                fragments.add(fragment);
            }
        }
        // Example: 6 columns makes the strip scrollable, with half of the last visible tab
        // showing. Exactly 1 column hides the strip. 2 to 4 columns are fixed, with that many
        // visible tabs, and so is 0.
        if (fragments.size() > 4) {
            recommendTopTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            recommendTopTabLayout.setmLastTabVisibleRatio(0.5f);
        } else if (fragments.size() == 1) {
            recommendTopTabLayout.setVisibility(View.GONE);
        } else {
            recommendTopTabLayout.setTabVisibleCount(fragments.size());
            recommendTopTabLayout.setTabMode(TabLayout.MODE_FIXED);
            recommendTopTabLayout.setmLastTabVisibleRatio(0);
        }
        // The limit is set to the full page count, so no page is torn down while swiping. With 6
        // columns, all 6 stay alive.
        recommendTopViewpager.setOffscreenPageLimit(fragments.size());
        TopRecommendAdapter adapter = new TopRecommendAdapter(getChildFragmentManager(), fragments, titles);
        recommendTopViewpager.setAdapter(adapter);
        // Ties the tab strip to the adapter's titles. This runs after setAdapter, so the titles
        // already exist.
        recommendTopTabLayout.setupWithViewPager(recommendTopViewpager);
    }

    /**
     * 选中指定栏目，使用ID选择
     */
    public void selectColumn(int columnId) {
        // Relies on columnPositions from the last showColumns call. Before that call, or for an
        // unknown ID, it selects index 0.
        recommendTopViewpager.setCurrentItem(columnPositions.get(columnId));
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Sets the icons and listeners again on every show, because another page may have changed
        // the shared views in the meantime.
        setupTopIcons();
    }

    /**
     * 初始化TOP视图
     */
    private void setupTopIcons() {
        // The offline page shares these toolbar views: a page the user does not see leaves them.
        if (!getUserVisibleHint()) {
            return;
        }
        if (commonHistoryView != null) {
            Drawable history = ContextCompat.getDrawable(context, R.drawable.replaceable_drawable_history);
            // setCompoundDrawables does not size the drawable, so the bounds are set explicitly to
            // its minimum size.
            history.setBounds(0, 0, history.getMinimumWidth(), history.getMinimumHeight());
            commonHistoryView.setCompoundDrawables(history, null, null, null);
            commonHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击播放历史
                    //c001 首页界面，点击事件埋点
                    ActivityObserverManager.getInstance().onEvent(context, "c001", "home_page"
                            , "最近播放");
                    ArouterHelper.getInstance().build("/videorecord/main").navigation();
                }
            });
        }
        if (commonTitleView != null) {
            Drawable titleBg = ContextCompat.getDrawable(context, R.drawable.replaceable_drawable_toolbar_title);
            titleBg.setBounds(0, 0, titleBg.getMinimumWidth(), titleBg.getMinimumHeight());
            commonTitleView.setCompoundDrawables(titleBg, null, null, null);
        }
        if (commonSearchView != null) {
            // Clears any text left by another page, so that only the search icon shows.
            commonSearchView.setText("");
            // 搜索图标
            Drawable search = ContextCompat.getDrawable(context, R.drawable.replaceable_drawable_search);
            search.setBounds(0, 0, search.getMinimumWidth(), search.getMinimumHeight());
            commonSearchView.setCompoundDrawables(search, null, null, null);
            commonSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击搜索图标
                    //c001 首页界面，点击事件埋点
                    ActivityObserverManager.getInstance().onEvent(context, "c001", "home_page"
                            , "搜索");
                    // The analytics event is already sent at this point. Without a connection,
                    // only a toast appears and no navigation happens.
                    if (!NetworkUtils.isConnected(context)) {
                        ToastUtils.show(context, context.getString(R.string.common_no_net));
                        return;
                    }
                    ArouterHelper.getInstance().build("/search/main").navigation();
                }
            });
        }
    }
}
