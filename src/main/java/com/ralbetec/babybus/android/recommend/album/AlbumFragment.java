/*
 * Shows one column's albums as a paged list in a RecyclerView inside a SmartRefreshLayout. The
 * first load, pull-to-refresh, the load-more footer and a scroll listener near the list's end all
 * go through requestAlbums. It lets one request run at a time by way of isLoading and hands that
 * request to the presenter. The presenter answers with showAlbums on success or onError on
 * failure, and both clear isLoading. showAlbums replaces the list for a non-load-more page and
 * appends otherwise, then updates pageIndex and hasMore. A page of fewer than 10 items turns the
 * footer to its no-more-data state after a delay.
 */
package com.ralbetec.babybus.android.recommend.album;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralbetec.babybus.android.recommend.BaseColumnFragment;
import com.ralbetec.babybus.android.recommend.R;
import com.ralbetec.babybus.android.recommend.R2;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.widget.CommonFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:专辑列表
 */
public class AlbumFragment extends BaseColumnFragment implements AlbumContract.AlbumView<List<AlbumBean>> {

    /**
     * The last page shown. A pull-to-refresh asks page 0 and a load-more the next page; showAlbums
     * sets this once that page arrives, so a dropped or failed request leaves it as it was.
     */
    private int pageIndex = 0;
    /**
     * Created on the first showAlbums call and kept afterwards; it is built over the albums list
     * below, so both see the same items.
     */
    private AlbumAdapter adapter;
    /**
     * Backing list shared with the adapter; a non-load-more result clears and refills it in place
     * rather than replacing the reference.
     */
    private List<AlbumBean> albums;
    /**
     * Copied from the loadMore argument of each accepted request; showAlbums reads it to choose
     * between replacing and appending.
     */
    private boolean isLoadMore = false;
    /**
     * True from an accepted requestAlbums call until showAlbums or onError runs; while true,
     * further requests are dropped.
     */
    private boolean isLoading = false;
    /**
     * True while the last page held at least 10 items; only the scroll listener checks it, so the
     * footer can still ask for a page.
     */
    private boolean hasMore = true;
    /**
     * Items from the end at which scrolling starts a load; with 20 items, showing position 18 or
     * later starts one.
     */
    private int loadMoreThreshold = 2;
    /**
     * Network state taken at the last accepted request; while false, scrolling starts no load
     * until a pull or the footer makes a request that checks again.
     */
    private boolean hasNetwork = true;

    @BindView(R2.id.smart_refresh_layout_album)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.recycler_view_album)
    RecyclerView recyclerView;
    @BindView(R2.id.album_footer)
    CommonFooter footer;

    /**
     * The base class gets the presenter here; requestAlbums later casts that presenter to
     * AlbumPresenterContract.
     */
    @Override
    protected Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recommend_fragment_album;
    }

    /**
     * Auto load-more is off, so only the footer and the scroll listener below ask for more pages.
     */
    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setReboundDuration(500);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull made while a page is pending is not taken, and its header is closed.
                if (isLoading) {
                    AlbumFragment.this.refreshLayout.finishRefresh(false);
                    return;
                }
                // Clears any no-more-data state left by a short page, because page 0 is being
                // asked again, and restores drag rate 2 in place of the 3 set for that state.
                footer.resetNoMoreData();
                AlbumFragment.this.refreshLayout.setNoMoreData(false);
                AlbumFragment.this.refreshLayout.setFooterMaxDragRate(2f);
                requestAlbums(getColumnBean().getID(), 0, 10, false, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A call made while a request is pending is dropped inside requestAlbums.
                requestAlbums(getColumnBean().getID(), pageIndex + 1, 10, false, true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The cast assumes the LinearLayoutManager that showAlbums installs.
                final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                int totalCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with totalCount 10 and a threshold of 2, a load starts once
                // lastVisibleItem reaches 8, if a full page came last and the network was up.
                if (hasMore && !isLoading && lastVisibleItem >= totalCount - loadMoreThreshold && hasNetwork) {
                    requestAlbums(getColumnBean().getID(), pageIndex + 1, 10, false, true);
                }
            }
        });
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Asks for the current pageIndex with the loading view shown; because this is not a load-more,
     * the result replaces the list and sets pageIndex back to 0.
     */
    @Override
    public void loadData() {
        requestAlbums(getColumnBean().getID(), pageIndex, 10, true, false);
    }

    /**
     * The pageIndex parameter shadows the field, and the field is not changed here. A call made
     * while another request is pending does nothing at all.
     */
    private void requestAlbums(int columnId, int pageIndex, int pageSize, boolean showLoading, boolean loadMore) {
        if (!isLoading) {
            isLoading = true;
            isLoadMore = loadMore;
            // Stored for the scroll listener, which stops starting loads while this is false.
            hasNetwork = NetworkUtils.isNetworkAvailable(context);
            ((AlbumContract.AlbumPresenterContract) presenter).loadAlbums(columnId, pageIndex, pageSize, showLoading);
        }
    }

    /**
     * Subclasses may return another presenter; it must implement AlbumPresenterContract because of
     * the cast in requestAlbums.
     */
    protected AlbumContract.AlbumPresenterContract<List<AlbumBean>> createPresenter() {
        return new AlbumListPresenter();
    }

    /**
     * Both header and footer close as failed because the failed request could have been either
     * kind. pageIndex stays as it was, so the next load-more asks the same page again.
     */
    @Override
    public void onError(ApiError error) {
        super.onError(error);
        isLoading = false;
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    /**
     * 显示专辑列表，显示回调
     * <p>
     * 1、第一次加载数据完成触发；
     * 2、下拉刷新数据完成触发；
     * 3、加载更多数据完成触发此回调
     */
    public void showAlbums(List<AlbumBean> albums) {
        // The toast can appear alongside data, because the presenter's cache strategy can deliver
        // a result while offline.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(R.string.common_no_net));
        }
        if (this.albums == null) {
            this.albums = new ArrayList<>();
        }
        if (adapter == null) {
            // The second argument is true only when the column's IsMixture is 1.
            adapter = new AlbumAdapter(this.albums, getColumnBean().getIsMixture() == 1);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes the fragment's list, which is the same list the adapter
                    // holds.
                    AlbumBean albumBean = AlbumFragment.this.albums.get(position);
                    ActivityObserverManager.getInstance().reportEvent(context, "c003", "" + getColumnBean().getName(), albumBean.getID() + "_" + albumBean.getName());
                    openVideoPlay("" + getColumnBean().getName(), getColumnBean().getID(), albumBean.getID(), albumBean.getName());
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }
        if (!isLoadMore) {
            // A null result keeps the old items but still resets pageIndex and closes the header.
            if (albums != null) {
                this.albums.clear();
                this.albums.addAll(albums);
            }
            adapter.setNewData(this.albums);
            pageIndex = 0;
            // Closes the header after a 300 ms delay.
            refreshLayout.finishRefresh(300);
        } else {
            if (albums != null) {
                // pageIndex still advances when the result is null.
                adapter.addData(albums);
            }
            pageIndex++;
            isLoadMore = false;
            refreshLayout.finishLoadMore(true);
        }
        isLoading = false;
        // Example: 10 items keep hasMore true; 7 items set it false, and 2.5 s later the footer
        // shows no more data.
        if (albums != null && albums.size() >= 10) {
            hasMore = true;
        } else {
            hasMore = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A full page that came since, for example after a pull-to-refresh, keeps
                    // loading on.
                    if (hasMore) {
                        return;
                    }
                    // The null checks guard against the bound views being gone when the delayed
                    // task runs.
                    if (footer != null) {
                        footer.showNoMoreData();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setFooterMaxDragRate(3f);
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }, 2500);
        }
    }
}
