/*
 * Checks how BaseQuickAdapter, used through RecommendAdapter, maps adapter positions when a header
 * sits above the data rows. Three beans of types 3, 1 and 4 go into a four-span grid; after a
 * forced measure and layout the test reads bound rows, the span of each position and the positions
 * that child-click callbacks report. Adapter positions count the header, while span lookup and
 * click callbacks work in data positions.
 */
package com.ralbetec.babybus.core.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.babybus.android.recommend.R;
import com.ralbetec.babybus.android.recommend.recommend.RecommendAdapter;
import com.ralbetec.babybus.android.recommend.recommend.RecommendBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    @Test
    public void rowsBindByTypeBelowTheHeaderAndReportItemPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 1 is the album cell; the other types are full-width rows.
        final List<RecommendBean> items = Arrays.asList(bean(3, 1, "精选"), bean(1, 2, "字母歌"), bean(4, 3, "自然拼读"));
        RecommendAdapter adapter = new RecommendAdapter(items);
        final List<String> clicks = new ArrayList<>();
        // Records each click as view id @ reported position, so the order and the positions can be
        // compared in one assertion.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                clicks.add(view.getId() + "@" + position);
            }
        });
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // The lookup indexes items by data position: adapter position 2 is items[1], type
                // 1, one span; the header at position 0 gets all 4 spans from the adapter, as the
                // assertion shows.
                return items.get(position).getItemType() == 1 ? 1 : 4;
            }
        });
        RecyclerView recyclerView = new RecyclerView(activity);
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(manager);
        // The header comes before the three rows, so item count is 4 and each data row sits one
        // adapter position lower.
        adapter.addHeaderView(new TextView(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // An exact 1080 by 1920 layout binds every row, so findViewHolderForAdapterPosition does
        // not return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);

        assertEquals(4, adapter.getItemCount());
        assertEquals(4, manager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, manager.getSpanSizeLookup().getSpanSize(2));
        View album = recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("字母歌", ((TextView) album.findViewById(R.id.recommend_tv_album_name)).getText().toString());
        assertEquals(View.VISIBLE, recyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.recommend_tv_album_more).getVisibility());

        // The more link at adapter position 1 reports 0 and the album at adapter position 2
        // reports 1: the header is subtracted.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommend_tv_album_more).performClick();
        album.findViewById(R.id.recommend_album_item).performClick();
        assertEquals(Arrays.asList(R.id.recommend_tv_album_more + "@0", R.id.recommend_album_item + "@1"), clicks);
    }

    /**
     * hasMore 1 is what makes the more link visible.
     */
    private static RecommendBean bean(int type, int id, String name) {
        RecommendBean bean = new RecommendBean();
        bean.setItemType(type);
        bean.setID(id);
        bean.setName(name);
        bean.setImg("http://127.0.0.1:1/img/" + id + ".png");
        bean.setHasMore(1);
        return bean;
    }
}
