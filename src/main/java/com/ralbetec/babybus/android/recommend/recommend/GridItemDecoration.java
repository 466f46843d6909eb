/*
 * Gives every grid cell the same inset on all four sides.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格条目四周留 4dp 间距
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 4dp in pixels, truncated, so density 2.75 gives 11 px. Neighbouring cells each add their
        // own inset, so the gap between two cells is twice that.
        int space = (int) (4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
