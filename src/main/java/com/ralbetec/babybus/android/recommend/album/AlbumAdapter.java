/*
 * Binds each AlbumBean to a row: the cover image loaded through ImageLoaderManager with one shared
 * set of options, the name, and a second line whose source depends on the mixture flag fixed at
 * construction.
 */
package com.ralbetec.babybus.android.recommend.album;

import com.ralbetec.babybus.android.recommend.R;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.adapter.BaseViewHolder;
import com.ralbetec.babybus.core.image.ImageLoaderManager;
import com.ralbetec.babybus.core.image.option.ImageLoadOptions;

import java.util.List;

/**
 * 专辑列表：混合栏目显示专辑描述，其他栏目显示更新信息
 */
public class AlbumAdapter extends BaseQuickAdapter<AlbumBean, BaseViewHolder> {

    private boolean isMixture;
    private ImageLoadOptions imageOptions;

    public AlbumAdapter(List<AlbumBean> data, boolean isMixture) {
        super(R.layout.recommend_item_album, data);
        this.isMixture = isMixture;
        // Built once per adapter, so every row reuses the same placeholder and error drawable
        // instead of creating options on each bind.
        imageOptions = new ImageLoadOptions.Builder()
                .placeholder(R.drawable.replaceable_drawable_album_default)
                .error(R.drawable.replaceable_drawable_album_default)
                .build();
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumBean item) {
        ImageLoaderManager.getInstance().loadImage(helper.getView(R.id.recommend_iv_album_icon), item.getImg(), imageOptions);
        helper.setText(R.id.recommend_tv_album_name, item.getName());
        // The flag cannot change after construction, so switching the second line's source needs a
        // new adapter.
        helper.setText(R.id.recommend_tv_album_desc, isMixture ? item.getDesc() : item.getSerialInfo());
    }
}
