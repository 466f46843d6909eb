/*
 * Shows the videos the download manager holds as a list and handles taps on them. A finished
 * download opens the player with every finished video. Any other download is paused, resumed or
 * started according to its state. In edit mode the user selects rows and deletes them.
 * loadLocalVideos rebuilds videoList in place, and the adapter renders that same list. A selection
 * tap posts an ItemSelectEvent that this fragment receives to redraw the row and the button
 * colors. Deleting removes each selected video from both the list and the download manager, then
 * leaves edit mode. EventBus is registered in initView and unregistered in onDestroy, so events
 * only arrive between the two.
 */
package com.ralbetec.babybus.android.downloadmanager;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.downloadmanager.adapter.VideoActionAdapter;
import com.ralbetec.babybus.android.downloadmanager.api.VideoPolicyApi;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.network.ApiCallback;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;
import com.ralbetec.babybus.core.service.video.VideoDownloadPolicyCache;
import com.ralbetec.babybus.core.service.video.VideoItemDownloadPolicyBean;
import com.ralbetec.babybus.core.service.video.VideoPolicyHelper;
import com.ralbetec.babybus.core.service.video.callback.VideoPolicyCallback;
import com.ralbetec.babybus.core.service.widget.dialog.ConfirmDialog;
import com.ralbetec.babybus.core.service.widget.dialog.ConfirmDialogListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 视频列表tab页
 */
public class VideoDownloadFragment extends BaseFragment implements CacheTabPage {

    /**
     * Action bar holding the select-all, delete and move buttons; setEditMode makes it visible
     * only while edit mode is on.
     */
    @BindView(R2.id.ll_action)
    LinearLayout ll_action;
    @BindView(R2.id.tv_select)
    TextView tv_select;
    @BindView(R2.id.tv_delete)
    TextView tv_delete;
    @BindView(R2.id.tv_move_download)
    TextView tv_move_download;
    @BindView(R2.id.rv_video_action)
    RecyclerView rv_video_action;
    private VideoActionAdapter adapter;
    /**
     * The same list instance is handed to the adapter and is refilled with clear() and add(),
     * never reassigned.
     */
    private List<VideoDetailBean> videoList = new ArrayList<>();
    /**
     * Read through isEditMode; changed only through setEditMode, which also resets every row's
     * selection.
     */
    private boolean selectMode = false;
    /**
     * Optional listener, null-checked before each use; refreshState is called after the page
     * becomes visible, after reloadData and after a delete.
     */
    private DownloadPageCallback callback;

    @Override
    protected Presenter createPresenter() {
        // No presenter is used; the fragment calls DownloadManager and the APIs directly.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_fragment_video_action;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registration comes first so the item-select events posted from list taps reach
        // onEventMainThread.
        registerEventBus();
        initList();
    }

    /**
     * EventBus注册
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);

    }

    private void initList() {
        rv_video_action.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built before any data is loaded, so the list starts empty until
        // refreshData or reloadData fills it.
        adapter = new VideoActionAdapter(videoList, "download");
        rv_video_action.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoDetailBean item = videoList.get(position);
                // The row's select icon being visible is what marks edit mode here, so a tap
                // toggles selection instead of playing or changing the download.
                if (view.findViewById(R.id.download_iv_video_select).getVisibility() == View.VISIBLE) {
                    item.setSelected(!item.isSelected());
                    // The event goes to the default bus and comes back to this fragment's
                    // subscriber, which refreshes only this row.
                    EventBus.getDefault().post(new ItemSelectEvent("item_select", position));
                } else {
                    // Download tasks are looked up by the video id as a string.
                    DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(item.getVideoId() + "");
                    if (downloadInfo != null && downloadInfo.getState() == DownloadConstants.DownloadState.SUCCESS) {
                        ActivityObserverManager.getInstance().recordEvent(context, "c010", "download_page", "点击单集视频次数");
                        //播放，直接跳转播放页面
                        ActivityObserverManager.getInstance().recordEvent(context, "c010", "download_play",
                                item.getVideoId() + "_" + item.getVideoName());
                        // The playlist keeps only finished downloads, so selectPos indexes that
                        // filtered list. For example, with rows [A done, B downloading, C done]
                        // and C tapped, playList is [A, C] and selectPos is 1.
                        List<VideoDetailBean> playList = new ArrayList<>();
                        int selectPos = 0;
                        for (int i = 0; i < videoList.size(); i++) {
                            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(videoList.get(i).getVideoId() + "");
                            if (info != null && info.getState() == DownloadConstants.DownloadState.SUCCESS) {
                                playList.add(videoList.get(i));
                                // Compares object identity with the info fetched for the tapped
                                // row.
                                if (downloadInfo == info) {
                                    selectPos = playList.size() - 1;
                                }
                            }
                        }
                        // Every bean passed to the player has its switched flag cleared first.
                        for (VideoDetailBean bean : playList) {
                            bean.setSwitched(false);
                        }
                        // Arguments for the "/videoplay/main" route: offline page, start index, no
                        // auto-advance, and the serialized list of finished videos.
                        Bundle bundle = new Bundle();
                        bundle.putString("page", "本地下载页");
                        bundle.putBoolean("is_off_line_page", true);
                        bundle.putInt("pos", selectPos);
                        bundle.putBoolean("can_play_next", false);
                        bundle.putSerializable("play_list", (Serializable) playList);
                        ArouterHelper.getInstance().build("/videoplay/main").with(bundle).navigation();
                    } else {

                        // Not finished, or no task found: the tap pauses, resumes or starts the
                        // download instead.
                        onItemStateClick(item);
                    }
                }
            }
        });

    }

    /**
     * Only defers to the base class.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * EventBus注销
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Differs from reloadData in that it notifies the adapter and does not call the callback.
     */
    private void refreshList() {
        loadLocalVideos();

        if (videoList.size() > 0) {
            showContentView();
        } else {
            showEmptyView("没有本地视频哦，快去下载吧~", false);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        refreshList();
    }

    /**
     * 处理选中事件
     */
    @Subscribe
    public void onEventMainThread(ItemSelectEvent itemSelectEvent) {
        // The adapter is null until initView has run, so events that arrive earlier are ignored.
        if (adapter != null) {
            switch (itemSelectEvent.getAction()) {
                case "item_select":
                    // The payload 1 asks for a partial rebind of the single row instead of a full
                    // redraw.
                    adapter.notifyItemChanged(itemSelectEvent.getPosition(), 1);
                    // Both buttons turn gray when nothing is selected and red otherwise;
                    // countSelected walks the whole list on each call.
                    tv_move_download.setBackground(countSelected() == 0 ? ContextCompat.getDrawable(context, R.drawable.download_video_delete_selector_gray) : ContextCompat.getDrawable(context, R.drawable.download_video_delete_selector_red));
                    tv_delete.setBackground(countSelected() == 0 ? ContextCompat.getDrawable(context, R.drawable.download_video_delete_selector_gray) : ContextCompat.getDrawable(context, R.drawable.download_video_delete_selector_red));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 加载数据
     */
    public void loadLocalVideos() {
        // Cleared first so that repeated loads do not add the same tasks twice.
        videoList.clear();
        List<DownloadInfo> videos = DownloadManager.getInstance().queryTasks(DownloadInfo.DownloadType.VIDEO);
        // Walks the tasks from last to first while pos counts up, tagging rows first, middle or
        // last. With 3 tasks: pos 0 is first, 1 is middle, 2 is last. A single task gets first,
        // because the pos == 0 check is tested before the last check.
        for (int i = videos.size() - 1, pos = 0; i >= 0; i--, pos++) {
            DownloadInfo info = videos.get(i);
            VideoDetailBean bean = new VideoDetailBean();
            // Integer.valueOf throws NumberFormatException if a source id is not a numeric string.
            bean.setVideoId(Integer.valueOf(info.getSourceId()));
            bean.setVideoToken(info.getVideoToken());
            bean.setVideoName(info.getVideoName());
            bean.setVideoImg(info.getIconPath());
            bean.setVideoType(info.getVideoType());
            bean.setVideoDefinition(info.getVideoDefinition());
            if (pos == 0) {
                bean.setPosition("first");
            } else if (pos == (videos.size() - 1)) {
                bean.setPosition("last");
            } else {
                bean.setPosition("middle");
            }
            videoList.add(bean);
        }
    }

    
    /**
     * 是否选择模式
     */
    @Override
    public boolean isEditMode() {
        return selectMode;
    }

    
    /**
     * 设置是否选择模式
     */
    @Override
    public void setEditMode(boolean selectMode) {
        // Every toggle, on or off, clears all selections so that no row stays selected across mode
        // changes.
        this.selectMode = selectMode;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.setEditMode(isEditMode());
            for (int i = 0; i < videoList.size(); i++) {
                videoList.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
        }
        if (selectMode) {
            // On entry the move button is hidden and delete starts gray, because no row is
            // selected yet.
            ll_action.setVisibility(View.VISIBLE);
            tv_move_download.setVisibility(View.GONE);
            tv_delete.setBackground(ContextCompat.getDrawable(context, R.drawable.download_video_delete_selector_gray));
        } else {
            ll_action.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // Lets the host refresh its own state each time this tab becomes visible.
        if (callback != null) {
            callback.refreshState();
        }
    }

    /**
     * 刷新
     */
    @Override
    public void reloadData() {
        // Rebuilds the list, chooses the content or empty view, then tells the host through the
        // callback.
        loadLocalVideos();
        if (videoList.size() > 0) {
            showContentView();
        } else {
            showEmptyView("没有本地视频哦，快去下载吧~", false);
        }

        if (callback != null) {
            callback.refreshState();
        }
    }

    
    /**
     * 获取页面下载数量
     */
    @Override
    public int getVideoCount() {
        // Returns the number of rows last loaded, which is zero before the first load.
        return videoList == null ? 0 : videoList.size();
    }

    /**
     * 下载回调
     */
    public void setCallback(DownloadPageCallback callback) {
        this.callback = callback;
    }

    /**
     * 选择的item数量
     */
    private int countSelected() {
        // Linear count over videoList; select, delete and the button color updates all call it.
        int len = 0;
        for (VideoDetailBean bean : videoList) {
            if (bean.isSelected()) {
                len++;
            }
        }
        return len;
    }

    /**
     * 删除时处理
     */
    private void deleteSelected() {
        // Iterator.remove is used because removing through the list while a for-each loop runs
        // over it would throw ConcurrentModificationException.
        Iterator<VideoDetailBean> iterator = videoList.iterator();
        while (iterator.hasNext()) {
            VideoDetailBean bean = iterator.next();
            if (bean.isSelected()) {
                iterator.remove();
                DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(bean.getVideoId() + "");
                // The task is looked up and removed from the download manager as well, not just
                // from the page.
                DownloadManager.getInstance().removeTask(info);
            }
        }
        // Turning edit mode off hides the action bar and resets selection on the rows that remain.
        setEditMode(false);
        if (callback != null) {
            callback.refreshState();
        }
        // Only the empty case needs a view change; otherwise the content view is already showing.
        if (videoList.size() <= 0) {
            showEmptyView("没有本地视频哦，快去下载吧~", false);
        }
    }

    /**
     * 切换状态
     */
    private void onItemStateClick(VideoDetailBean bean) {
        // State 2 stops the task, 3 resumes it, and 9 starts a download through a download policy;
        // any other state ignores the tap.
        int videoId = bean.getVideoId();
        switch (bean.getState()) {
            case 2:
                //执行暂停操作
                ActivityObserverManager.getInstance().recordEvent(context, "c010", "download_page", "下载中状态点击切换成暂停状态");
                DownloadManager.getInstance().stopTask(videoId + "");
                break;
            case 3: {
                ActivityObserverManager.getInstance().recordEvent(context, "c010", "download_page", "暂停状态点击切换成下载中状态");
                DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(videoId + "");
                DownloadManager.getInstance().resumeTask(info, null);
                break;
            }
            case 9:
                // With no policy id on the bean, the policy is fetched and cached first, then the
                // download starts.
                if (TextUtils.isEmpty(bean.getDownloadPolicyId())) {
                    fetchPolicyThenDownload(bean);
                } else {
                    downloadByPolicy(bean);
                }
                break;
            default:
                break;
        }
    }

    private void downloadByPolicy(VideoDetailBean videoDetailBean) {
        // Any failure in the policy download shows the generic no-network toast.
        VideoPolicyHelper.download(context, videoDetailBean, new VideoPolicyCallback() {
            @Override
            public void onFail(String msg) {
                ToastUtils.showToast(context, context.getString(R.string.common_no_net));
            }
        });
    }

    private void fetchPolicyThenDownload(final VideoDetailBean videoDetailBean) {
        // The request runs on the IO scheduler and its callbacks run on the main thread, so they
        // can show toasts and start the download.
        new VideoPolicyApi().getDownloadPolicy(videoDetailBean.getVideoId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<VideoItemDownloadPolicyBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ApiResponse<VideoItemDownloadPolicyBean> response) {
                // 获取到 policy 数据
                VideoItemDownloadPolicyBean policyBean = response.data;
                // 缓存 policy 数据
                policyBean.setVideoId(videoDetailBean.getVideoId());
                VideoDownloadPolicyCache.save(policyBean);
                // 使用 download policy 下载
                downloadByPolicy(videoDetailBean);
            }

            // A failed policy request shows the same no-network toast as a failed policy download.
            @Override
            public void onFail(ApiError apiError) {
                ToastUtils.showToast(context, context.getString(R.string.common_no_net));
            }
        });
    }

    /**
     * 全选事件处理
     */
    @OnClick(R2.id.tv_select)
    public void select() {

        // If every row is selected, all are cleared; otherwise all are selected. An empty list
        // gives 0 == 0, so the clear branch runs and changes nothing.
        if (countSelected() == videoList.size()) {
            for (VideoDetailBean bean : videoList) {
                bean.setSelected(false);
            }
        } else {
            for (VideoDetailBean bean : videoList) {
                bean.setSelected(true);
            }
        }
        adapter.notifyDataSetChanged();

        //按钮改变颜色
        tv_move_download.setBackground(countSelected() == 0 ? ContextCompat.getDrawable(context, R.drawable.download_video_delete_selector_gray) : ContextCompat.getDrawable(context, R.drawable.download_video_delete_selector_red));
        tv_delete.setBackground(countSelected() == 0 ? ContextCompat.getDrawable(context, R.drawable.download_video_delete_selector_gray) : ContextCompat.getDrawable(context, R.drawable.download_video_delete_selector_red));
    }

    /**
     * 删除事件处理
     */
    @OnClick(R2.id.tv_delete)
    public void delete() {
        // One or two selected rows are deleted at once, and three or more need confirmation. For
        // example, sum 2 deletes directly, while sum 3 opens the dialog.
        final int sum = countSelected();
        if (sum == 0) {
            ToastUtils.showToast(context, "请先选中视频");
        } else if (sum == 1 || sum < 3) {//删除两条数据以下不进行提醒,更多的话进行提醒
            deleteSelected();
        } else {
            // Only onConfirm acts; cancel, close and dismiss leave the selection and edit mode as
            // they are.
            ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialogListener() {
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
                public void onDismiss() {

                }
            }, true, "确认删除选中内容？", "");
            dialog.show();
        }
    }
}
