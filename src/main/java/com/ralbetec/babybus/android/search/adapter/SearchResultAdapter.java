/*
 * Binds a flat list of VideoSearchBean rows to three view types. Headers show only a title; albums
 * and videos share one layout with an image, a name and a description line.
 */
package com.ralbetec.babybus.android.search.adapter;

import com.ralbetec.babybus.android.search.R;
import com.ralbetec.babybus.android.search.bean.VideoSearchBean;
import com.ralbetec.babybus.core.adapter.BaseMultiItemQuickAdapter;
import com.ralbetec.babybus.core.adapter.BaseViewHolder;
import com.ralbetec.babybus.core.image.ImageLoaderManager;
import com.ralbetec.babybus.core.image.option.ImageLoadOptions;

import java.util.List;

/**
 * 搜索结果：0 分组标题，1 专辑，2 视频
 */
public class SearchResultAdapter extends BaseMultiItemQuickAdapter<VideoSearchBean, BaseViewHolder> {

    private ImageLoadOptions imageOptions;

    public SearchResultAdapter(List<VideoSearchBean> data) {
        super(data);
        // Built once and reused for every row; the same default album image covers both loading
        // and failure.
        imageOptions = new ImageLoadOptions.Builder()
                .placeholder(R.drawable.replaceable_drawable_album_default)
                .error(R.drawable.replaceable_drawable_album_default)
                .build();
        addItemType(0, R.layout.search_item_result_title);
        // Types 1 and 2 share a layout, so convert tells them apart by getType.
        addItemType(1, R.layout.search_item_result);
        addItemType(2, R.layout.search_item_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoSearchBean item) {
        // Headers have no image view, so they return before the image load.
        if (item.getType() == 0) {
            helper.setText(R.id.search_tv_result_title, item.getTitle());
            return;
        }
        // Album and video rows both load the album image, topicImg.
        ImageLoaderManager.getInstance().loadImage(helper.getView(R.id.search_iv_result_img), item.getTopicImg(), imageOptions);
        if (item.getType() == 1) {
            helper.setText(R.id.search_tv_result_name, item.getTopicName());
            helper.setText(R.id.search_tv_result_desc, item.getTopicDescribe());
        } else {
            // 视频显示所属专辑名
            helper.setText(R.id.search_tv_result_name, item.getVideoName());
            helper.setText(R.id.search_tv_result_desc, item.getTopicName());
        }
    }
}
