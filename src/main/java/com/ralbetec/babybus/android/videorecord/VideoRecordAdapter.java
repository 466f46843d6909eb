/*
 * Binds viewing-history records to list rows. Each row gets a title, a state label and a selection
 * mark. The label is looked up first in the download manager and then in the video cache. The mark
 * is shown only in edit mode, and setEditMode redraws every row because convert decides the mark's
 * visibility.
 */
package com.ralbetec.babybus.android.videorecord;

import android.view.View;

import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.adapter.BaseViewHolder;
import com.ralbetec.babybus.core.service.video.VideoCacheDao;
import com.ralbetec.babybus.core.service.video.VideoRecordBean;

import java.util.List;

/**
 * History rows: the album (or the video's own name), whether the video is downloaded or cached,
 * and in edit mode the selection mark.
 */
public class VideoRecordAdapter extends BaseQuickAdapter<VideoRecordBean, BaseViewHolder> {

    /**
     * Read by convert; change it only through setEditMode so that the rows are rebound.
     */
    private boolean editMode;

    public VideoRecordAdapter(int layoutResId, List<VideoRecordBean> data) {
        super(layoutResId, data);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoRecordBean item) {
        // A nonzero topic id puts the album name first, followed by two spaces and the video name.
        // A zero id shows the video name alone.
        helper.setText(R.id.record_tv_item_name, item.getTopicId() != 0 ? item.getAlbumName() + "  " + item.getVideoName() : item.getVideoName());
        // Download records are keyed by the video id turned into a string.
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo("" + item.getVideoId());
        String state = "";
        // A finished download wins over a cache entry. An unfinished download falls through to the
        // cache check, and when neither applies the label stays empty.
        if (info != null && info.getState() == DownloadConstants.DownloadState.SUCCESS) {
            state = "已下载";
        } else if (VideoCacheDao.getVideoCache(item.getVideoId()) != null) {
            state = "已缓存";
        }
        // The label is always set, even when empty, so a recycled row never keeps an older label.
        helper.setText(R.id.record_tv_item_state, state);
        View select = helper.getView(R.id.record_iv_item_select);
        select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        select.setSelected(item.isSelected());
    }
}
