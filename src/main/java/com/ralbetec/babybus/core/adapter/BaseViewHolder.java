/*
 * Holds one row, caches findViewById results by id, and routes child-view clicks to the adapter
 * that created it. BaseQuickAdapter sets the adapter in onCreateViewHolder, before any child click
 * can fire.
 */
package com.ralbetec.babybus.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds a row of a BaseQuickAdapter and caches the views looked up in it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * An id that is not found is stored as null, which reads as missing, so it is looked up again
     * on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        // The id must name a TextView; any other view type fails the cast.
        view.setText(value);
        return this;
    }

    /**
     * A tap on the child view reaches the adapter's OnItemChildClickListener with the item's
     * position, the header not counted.
     */
    public BaseViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        // An id that is not in the row binds nothing.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseQuickAdapter.OnItemChildClickListener listener = adapter.getOnItemChildClickListener();
                    // The position is read at click time, and a row being removed reports
                    // NO_POSITION and is ignored.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemChildClick(adapter, v, getAdapterPosition() - adapter.getHeaderLayoutCount());
                    }
                }
            });
        }
        return this;
    }
}
