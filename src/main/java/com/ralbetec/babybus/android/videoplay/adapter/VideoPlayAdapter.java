/*
 * Binds each video of the list to a row that shows its name, with an episode number in front for
 * an episode album, and marks the row at selectedPosition as selected.
 */
package com.ralbetec.babybus.android.videoplay.adapter;

import com.ralbetec.babybus.android.videoplay.R;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.adapter.BaseViewHolder;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;

import java.util.List;

/**
 * The player's list; the playing video's row is selected, episodes are numbered.
 */
public class VideoPlayAdapter extends BaseQuickAdapter<VideoDetailBean, BaseViewHolder> {

    private final boolean isEpisodeAlbum;
    /**
     * -1 selects no row. The setter does not notify the adapter, so a new selection shows only
     * once rows are bound again.
     */
    private int selectedPosition = -1;

    public VideoPlayAdapter(List<VideoDetailBean> data, boolean isEpisodeAlbum) {
        super(R.layout.video_item_video_list, data);
        this.isEpisodeAlbum = isEpisodeAlbum;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoDetailBean item) {
        // The row's number is the item's first index in mData. For position 0 of an episode album,
        // the text reads "第1集  " followed by the video name.
        int position = mData.indexOf(item);
        helper.setText(R.id.video_tv_item_name, isEpisodeAlbum ? "第" + (position + 1) + "集  " + item.getVideoName() : item.getVideoName());
        helper.itemView.setSelected(position == selectedPosition);
    }
}
