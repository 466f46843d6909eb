/*
 * Lists the album's videos, each with a state label read from DownloadManager at bind time.
 * Tapping a video with no download record starts its download through VideoPolicyHelper and
 * redraws the list. The state is never stored here, so download events and resume simply redraw
 * every row to pick up fresh records.
 */
package com.ralbetec.babybus.android.videoplay.popup;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralbetec.babybus.android.download.DownloadEvent;
import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.videoplay.R;
import com.ralbetec.babybus.android.videoplay.param.PopupConfig;
import com.ralbetec.babybus.android.videoplay.widget.CommonPopup;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.adapter.BaseViewHolder;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;
import com.ralbetec.babybus.core.service.video.VideoPolicyHelper;
import com.ralbetec.babybus.core.service.video.callback.VideoPolicyCallback;

import java.util.List;

/**
 * The album's videos with their download state; tapping one not yet downloaded downloads it.
 */
public class AlbumDownloadPopup extends CommonPopup {

    private final BaseQuickAdapter<VideoDetailBean, BaseViewHolder> adapter;

    public AlbumDownloadPopup(final PopupConfig config, List<VideoDetailBean> videos) {
        super(config);
        adapter = new BaseQuickAdapter<VideoDetailBean, BaseViewHolder>(R.layout.video_item_album_download, videos) {
            @Override
            protected void convert(BaseViewHolder helper, VideoDetailBean item) {
                helper.setText(R.id.video_tv_item_name, item.getVideoName());
                // Records are looked up by the video id as a string, the same key the tap handler
                // uses.
                helper.setText(R.id.video_tv_item_state, stateText(DownloadManager.getInstance().getDownloadInfo("" + item.getVideoId())));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                VideoDetailBean bean = adapter.getItem(position);
                // Only a video with no record at all starts a download; a tap on one in progress
                // or finished does nothing.
                if (DownloadManager.getInstance().getDownloadInfo("" + bean.getVideoId()) == null) {
                    VideoPolicyHelper.download(config.getActivity(), bean, new VideoPolicyCallback() {
                        @Override
                        public void onFail(String msg) {
                            // A failure only shows a toast asking the user to check the network.
                            ToastUtils.show(config.getActivity(), "下载失败，请检查网络");
                        }
                    });
                    // Redrawn at once so that rows re-read their records right after the request.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The popup's layout must hold this RecyclerView. The list is vertical and built with the
        // activity as context.
        RecyclerView list = contentView.findViewById(R.id.video_rv_album_download);
        list.setLayoutManager(new LinearLayoutManager(config.getActivity()));
        list.setAdapter(adapter);
    }

    /**
     * null gives the download label, SUCCESS gives the downloaded label, and any other state gives
     * the downloading label.
     */
    private static String stateText(DownloadInfo info) {
        if (info == null) {
            return "下载";
        }
        return info.getState() == DownloadConstants.DownloadState.SUCCESS ? "已下载" : "下载中";
    }

    /**
     * Any event redraws the whole list, since nothing tracks which row changed.
     */
    public void onDownloadEvent(DownloadEvent event) {
        adapter.notifyDataSetChanged();
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
    }
}
