/*
 * Binds each VideoDetailBean to a row with its name, an edit-mode selection mark and a state text.
 * In download mode, the text and the item's stored state come from the DownloadManager's
 * DownloadInfo for the video's id, mapped through rowState. In cache mode, the text is the
 * formatted cached file size. Only download-mode adapters subscribe to the default EventBus, from
 * attach to detach, and they redraw every row on any video DownloadEvent, so progress and state
 * stay current without per-row tracking.
 */
package com.ralbetec.babybus.android.downloadmanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;

import com.ralbetec.babybus.android.download.DownloadEvent;
import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.downloadmanager.R;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.adapter.BaseViewHolder;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Rows of the offline pages: mode "cache" shows the cached size, mode "download" the state of
 * the video's download task, followed as its DownloadEvents come. In edit mode each row shows its
 * selection mark.
 */
public class VideoActionAdapter extends BaseQuickAdapter<VideoDetailBean, BaseViewHolder> {

    /**
     * Only "download" is ever tested, so any other value behaves like "cache".
     */
    private final String mode;
    private boolean editMode;

    public VideoActionAdapter(List<VideoDetailBean> data, String mode) {
        super(R.layout.download_item_video_action, data);
        this.mode = mode;
    }

    /**
     * Only stores the flag and is read at bind time, so the owner must refresh the rows before the
     * marks show or hide.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoDetailBean item) {
        helper.setText(R.id.download_tv_video_name, item.getVideoName());
        View select = helper.getView(R.id.download_iv_video_select);
        // The mark is hidden outside edit mode, but its selected look is still set from the item,
        // so a recycled view never keeps another row's look.
        select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        select.setSelected(item.isSelected());
        if ("download".equals(mode)) {
            // Task ids are the video id as a string; for example, video 42 looks up "42".
            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(item.getVideoId() + "");
            // The state is written back into the item so the page can act on taps from it. A video
            // with no task gets 9, the same as a failed download.
            item.setState(info == null ? 9 : rowState(info));
            // With no task the state text is empty.
            helper.setText(R.id.download_tv_video_state, info == null ? "" : stateText(info));
        } else {
            helper.setText(R.id.download_tv_video_state, Formatter.formatFileSize(mContext, item.getVideoFileLength()));
        }
    }

    /**
     * The state the download page switches on: 2 downloading (a tap pauses), 3 paused (a tap
     * resumes), 9 failed (a tap starts it again through the download policy), 5 done. A task
     * left running by an earlier start has no download behind it and counts as paused.
     */
    private static int rowState(DownloadInfo info) {
        switch (info.getState()) {
            case WAITING:
            case STARTED:
            case LOADING:
                // The task's own state is the same for 2 and 3 here; only the presence of a
                // handler decides between them.
                return info.getHandler() == null ? 3 : 2;
            case CANCELLED:
                // A cancelled task is treated the same as a paused one.
                return 3;
            case FAILURE:
                return 9;
            default:
                // Every other state passes its own numeric value through unchanged.
                return info.getState().value();
        }
    }

    private String stateText(DownloadInfo info) {
        switch (rowState(info)) {
            case 2:
                // Percent uses integer math with the multiply first; for example, progress 3500 of
                // length 10000 gives 350000 / 10000 = 35%. With no known length yet, the waiting
                // text is shown instead.
                return info.getFileLength() > 0 ? info.getProgress() * 100 / info.getFileLength() + "%" : "等待下载";
            case 3:
                return "已暂停";
            case 9:
                return "下载失败";
            default:
                // Every other state, including done, shows the task's file length formatted as a
                // size.
                return Formatter.formatFileSize(mContext, info.getFileLength());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Pairs with the unregister on detach; cache-mode adapters never subscribe, so they never
        // react to download events.
        if ("download".equals(mode)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if ("download".equals(mode)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because the handler touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        if (event.downloadInfo.getType() == DownloadInfo.DownloadType.VIDEO) {
            // Redraws all rows rather than only the affected one, since a row finds its task only
            // at bind time.
            notifyDataSetChanged();
        }
    }
}
