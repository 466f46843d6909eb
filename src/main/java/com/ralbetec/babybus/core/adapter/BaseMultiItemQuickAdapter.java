/*
 * Multi-layout version of BaseQuickAdapter. Subclasses register one layout per type with
 * addItemType, getDefItemViewType reads each item's own type, and onCreateDefViewHolder inflates
 * the layout registered for that type.
 */
package com.ralbetec.babybus.core.adapter;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.ralbetec.babybus.core.adapter.entity.MultiItem;

import java.util.List;

/**
 * A BaseQuickAdapter whose rows take the layout added for their item's type.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItem, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    /**
     * Types must differ from HEADER_VIEW and FOOTER_VIEW, or their rows are treated as the header
     * or footer.
     */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // SparseIntArray.get gives 0 for a type never added, so every type the items report must
        // be added before the list shows.
        return createBaseViewHolder(mLayoutInflater.inflate(layouts.get(viewType), parent, false));
    }
}
