/*
 * Lists cached videos read from VideoCacheDao and lets the user play one or, in edit mode, select
 * items to delete or to hand to VideoDownloadHelper. The host sets a DownloadPageCallback with
 * setListener. This page calls refreshState on it after any data or mode change so the host's
 * toolbar follows, and calls refreshDownloadList on resume so the downloads page reloads too.
 * videoList is the one list object given to the adapter and is rebuilt in place by loadCacheList.
 * Item taps in edit mode post an ItemSelectEvent that this same fragment receives to redraw the
 * row and the action buttons.
 */
package com.ralbetec.babybus.android.downloadmanager;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.android.downloadmanager.adapter.VideoActionAdapter;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.service.video.VideoCacheBean;
import com.ralbetec.babybus.core.service.video.VideoCacheDao;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;
import com.ralbetec.babybus.core.service.video.VideoDownloadHelper;
import com.ralbetec.babybus.core.service.widget.dialog.AuthenticationCallback;
import com.ralbetec.babybus.core.service.widget.dialog.AuthenticationPanel;
import com.ralbetec.babybus.core.util.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @描述:离线缓存 fragment
 */
public class VideoCacheFragment extends BaseFragment implements CacheTabPage {

    @BindView(R2.id.ll_action)
    LinearLayout ll_action;
    @BindView(R2.id.iv_buffering)
    ImageView iv_buffering;
    @BindView(R2.id.ll_buffering)
    LinearLayout ll_buffering;
    @BindView(R2.id.rv_video_action)
    RecyclerView rv_video_action;
    @BindView(R2.id.tv_select)
    TextView tv_select;
    @BindView(R2.id.tv_move_download)
    TextView tv_move_download;
    @BindView(R2.id.tv_delete)
    TextView tv_delete;

    /**
     * Taken from the buffering image; the layout must give iv_buffering an AnimationDrawable or
     * the cast in initView fails.
     */
    private AnimationDrawable bufferingAnimation;
    /**
     * Final and only cleared and refilled, never replaced, so the adapter and the play bundle
     * always see the same object.
     */
    private final List<VideoDetailBean> videoList = new ArrayList<>();
    private VideoActionAdapter adapter;
    /**
     * Mirrors the adapter's mode; toggled by the host through setEditMode.
     */
    private boolean editMode = false;
    private DownloadPageCallback listener;

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_fragment_video_action;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        registerEventBus();

        // Started and stopped around the background move in move_download.
        bufferingAnimation = (AnimationDrawable) iv_buffering.getDrawable();
        rv_video_action.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VideoActionAdapter(videoList, "cache");
        rv_video_action.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoDetailBean data = videoList.get(position);
                // The select icon is visible only in edit mode, so its visibility decides between
                // toggling selection and playing.
                if (view.findViewById(R.id.download_iv_video_select).getVisibility() == View.VISIBLE) {
                    data.setSelected(!data.isSelected());
                    // Handled by this fragment's own subscriber, which redraws just this row and
                    // the action buttons.
                    EventBus.getDefault().post(new ItemSelectEvent("item_select", position));
                } else {
                    ActivityObserverManager.getInstance().onEvent(activity, "c009", "cache_page", "点击单集视频次数");
                    ActivityObserverManager.getInstance().onEvent(activity, "c009", "cache_play", data.getVideoId() + "_" + data.getVideoName());
                    // Resets every item's switched flag before the list is handed to the player.
                    for (VideoDetailBean bean : videoList) {
                        bean.setSwitched(false);
                    }
                    //数据传递
                    Bundle bundle = new Bundle();
                    bundle.putString("page", "自动缓存页");//所属页面
                    bundle.putBoolean("is_off_line_page",true);
                    bundle.putInt("pos",position);
                    bundle.putBoolean("can_play_next",false);
                    // videoList is an ArrayList, so the cast holds. The player receives the whole
                    // list plus the tapped position, with offline-page marking and auto-next
                    // disabled.
                    bundle.putSerializable("play_list", (Serializable) videoList);
                    //调整到视频播放页
                    ArouterHelper.getInstance().build("/videoplay/main").with(bundle).navigation();
                }
            }
        });
    }

    /**
     * 注册 EventBus
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds from the database on every resume, so rows removed or added elsewhere show up.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unlike reloadData, this also makes the host reload the downloads page and notifies the
     * adapter, but it does not call refreshState.
     */
    private void refreshData() {
        loadCacheList();

        if (listener != null) {
            listener.refreshDownloadList();
        }

        if (videoList.size() > 0) {
            showContentView();
        } else {
            showEmptyView("还没有视频缓存哦", false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onFragmentReady() {

    }

    @Subscribe
    public void onEventMainThread(ItemSelectEvent event) {
        if (adapter != null) {
            switch (event.getAction()) {
                case "item_select":
                    // Notifies with a payload for that one row, not a full rebind.
                    adapter.notifyItemChanged(event.getPosition(), 1);
                    // The move and delete buttons turn red while at least one item is selected and
                    // gray otherwise.
                    tv_move_download.setBackground(getSelectedCount() == 0 ? ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_gray) : ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_red));
                    tv_delete.setBackground(getSelectedCount() == 0 ? ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_gray) : ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_red));
                    break;
            }
        }


    }

    /**
     * 查询已缓存的视频清单
     */
    private void loadCacheList() {
        // Copies each cache record into a VideoDetailBean and tags its place for the row layout.
        // With one record it is "first" because index 0 is tested first; with three records the
        // tags are first, middle, last.
        videoList.clear();
        final List<VideoCacheBean> list = VideoCacheDao.getAll();
        int i = 0;
        for (VideoCacheBean bean : list) {
                VideoDetailBean data = new VideoDetailBean();
                data.setVideoId(bean.getVideoId());
                data.setVideoName(bean.getVideoName());
                data.setVideoImg(bean.getVideoImg());
                data.setVideoFileLength(bean.getVideoFileLength());

                data.setVideoType(bean.getVideoType());
                data.setVideoDefinition(bean.getVideoDefinition());

                if (i == 0) {
                    data.setPosition("first");
                } else if (i == list.size() - 1) {
                    data.setPosition("last");
                } else {
                    data.setPosition("middle");
                }
                i++;
                videoList.add(data);
        }
        Collections.sort(list, new DateComparator());
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Every change of mode clears all selections and rebinds the list, so edit mode always
        // starts with nothing selected.
        this.editMode = editMode;
        if (adapter != null) {
            adapter.setEditMode(isEditMode());

            //默认全不选
            for (int i = 0; i < videoList.size(); i++) {
                videoList.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
        }

        // Entering edit mode shows the action bar with both buttons gray, matching the empty
        // selection.
        if (editMode) {
            ll_action.setVisibility(View.VISIBLE);
            tv_move_download.setBackground(ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_gray));
            tv_delete.setBackground(ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_gray));
        } else {
            ll_action.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadData() {
        // Unlike refreshData, this also calls refreshState and does not touch the downloads page
        // or the adapter.
        loadCacheList();

        if (videoList.size() > 0) {
            showContentView();
        } else {
            showEmptyView("还没有视频缓存哦", false);
        }

        if (listener != null) {
            listener.refreshState();
        }
    }

    @Override
    protected void onResumeFragment() {
        // Lets the host update its toolbar whenever this page becomes the shown one.
        super.onResumeFragment();
        if (listener != null) {
            listener.refreshState();
        }
    }

    @Override
    public int getVideoCount() {
        // Counts rows in memory, so it reflects the last load, not the database.
        return videoList == null ? 0 : videoList.size();
    }

    public void setListener(DownloadPageCallback listener) {
        this.listener = listener;
    }

    /**
     * 统计当前选中的视频数目
     */
    private int getSelectedCount() {
        // Linear scan; the callers run it twice per update, once for each button.
        int selected = 0;
        for (VideoDetailBean bean : videoList) {
            if (bean.isSelected()) {
                selected++;
            }
        }
        return selected;
    }

    /**
     * 删除所有被选中的视频
     */
    private void deleteSelected() {
        // For each selected row, removes it from the list, then deletes its database record and
        // cached file when a record with that id exists.
        Iterator<VideoDetailBean> iterator = videoList.iterator();
        while (iterator.hasNext()) {
            VideoDetailBean bean = iterator.next();
            if (bean.isSelected()) {
                iterator.remove();
                VideoCacheBean cacheBean = VideoCacheDao.getVideoCache(bean.getVideoId());
                if (cacheBean != null) {
                    //删除数据库缓存
                    cacheBean.delete();
                    //删除本地缓存
                    FileUtils.deleteFile(cacheBean.getVideoCachePath());
                }
                videoList.remove(bean);
            }
        }

        // Re-tags first, middle and last for the rows that remain, using the same rule as
        // loadCacheList.
        int index = 0;
        for (VideoDetailBean bean : videoList) {

            if (index == 0) {
                bean.setPosition("first");
            } else if (index == videoList.size() - 1) {
                bean.setPosition("last");
            } else {
                bean.setPosition("middle");
            }

            index++;

        }

        // setEditMode also clears selections and calls notifyDataSetChanged, which is what redraws
        // the shortened list.
        setEditMode(false);
        if (listener != null) {
            listener.refreshState();
        }
        if (videoList.size() <= 0) {
            showEmptyView("还没有视频缓存哦", false);
        }
    }


    @OnClick(R2.id.tv_select)
    public void select() {
        // Select-all toggle: when everything is selected, all are cleared; otherwise all are
        // selected. An empty list takes the clear branch, since 0 equals 0.
        if (getSelectedCount() == videoList.size()) {
            for (VideoDetailBean bean : videoList) {
                bean.setSelected(false);
            }
        } else {
            for (VideoDetailBean bean : videoList) {
                bean.setSelected(true);
            }
        }
        adapter.notifyDataSetChanged();
        tv_move_download.setBackground(getSelectedCount() == 0 ? ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_gray) : ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_red));
        tv_delete.setBackground(getSelectedCount() == 0 ? ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_gray) : ContextCompat.getDrawable(activity, R.drawable.download_video_delete_selector_red));
    }

    @OnClick(R2.id.tv_move_download)
    public void move_download() {
        if (getSelectedCount() == 0) {
            ToastUtils.show(activity, "请先选中视频");
        } else {

            bufferingAnimation.start();
            ll_buffering.setVisibility(View.VISIBLE);
            // The background work walks a copy taken here, so a reload of videoList on resume
            // cannot change the list under it.
            final List<VideoDetailBean> moveList = new ArrayList<>(videoList);

            // The loop runs on an IO thread and the result is handled on the main thread; true
            // means at least one item was handed to VideoDownloadHelper.
            Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new Function<Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Boolean isDelete) throws Exception {
                            boolean isUpdate = false;
                            Iterator<VideoDetailBean> iterator = moveList.iterator();
                            while (iterator.hasNext()) {
                                VideoDetailBean bean = iterator.next();
                                if (bean.isSelected()) {
                                    // Selected items whose length equals Long.MIN_VALUE are
                                    // skipped. If every selected item is skipped, the result is
                                    // false and the error toast is shown.
                                    if (bean.getVideoFileLength() == Long.MIN_VALUE) {
                                        continue;
                                    }
                                    isUpdate = true;
                                    //移动到本地缓存 - 视频下载页
                                    VideoDownloadHelper.download(activity, bean, null);
                                }
                            }

                            return isUpdate;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isUpdate) throws Exception {
                            // On success, edit mode ends and the list is rebuilt; on either result
                            // the spinner stops and the host toolbar is refreshed.
                            if (isUpdate) {
                                setEditMode(false);
                                //刷新数据
                                refreshData();
                                ToastUtils.show(activity, "已移动到我的下载");
                            } else {
                                ToastUtils.show(activity, "缓存文件错误");
                            }
                            bufferingAnimation.stop();
                            ll_buffering.setVisibility(View.GONE);
                            if (listener != null) {
                                listener.refreshState();
                            }
                        }
                    });

        }
    }


    @OnClick(R2.id.tv_delete)
    public void tv_delete() {
        int selected = getSelectedCount();
        if (selected == 0) {
            ToastUtils.show(activity, "请先选中视频");
            return;
        } else if (selected == 1 || selected <= 2) {
            deleteSelected();
            return;
        }

        new AuthenticationPanel(activity, new AuthenticationCallback() {

            @Override
            public void onConfirm() {
                deleteSelected();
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
        }, true, "确认删除选中内容？", "").show();

    }


    /**
     * Raw Comparator that casts both arguments to VideoCacheBean and orders them by getDate,
     * oldest first.
     */
    private class DateComparator implements Comparator {
        @Override
        public int compare(Object element1, Object element2) {
            return compareBeans((VideoCacheBean) element1, (VideoCacheBean) element2);
        }

        public int compareBeans(VideoCacheBean bean1, VideoCacheBean bean2) {
            return compareLongs(bean1.getDate(), bean2.getDate());
        }

        /**
         * Returns -1, 0 or 1 by direct comparison, so no subtraction of longs is involved.
         */
        private int compareLongs(long value1, long value2) {
            if (value1 < value2) {
                return -1;
            }
            if (value1 == value2) {
                return 0;
            }
            return 1;
        }
    }


}
