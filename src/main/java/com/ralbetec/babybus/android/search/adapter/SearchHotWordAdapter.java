/*
 * Shows each hot word string as one row. The caller chooses the row layout through layoutResId,
 * and that layout must contain search_tv_hot_word.
 */
package com.ralbetec.babybus.android.search.adapter;

import com.ralbetec.babybus.android.search.R;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.adapter.BaseViewHolder;

import java.util.List;

/**
 * 热门搜索词
 */
public class SearchHotWordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchHotWordAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.search_tv_hot_word, item);
    }
}
