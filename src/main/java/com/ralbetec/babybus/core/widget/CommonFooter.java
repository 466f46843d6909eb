/*
 * Keeps one centred TextView whose text follows the refresh layout's load-more states.
 * setNoMoreData(true) freezes it on the no-more message. setNoMoreData(false) restores the pull-up
 * text and lets state changes through again, and the reset and show methods are shortcuts for
 * those two calls.
 */
package com.ralbetec.babybus.core.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ralbetec.babybus.core.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The load-more footer of SmartRefreshLayout: a line of text telling the state, or that there is
 * no more data.
 */
public class CommonFooter extends SimpleComponent implements RefreshFooter {

    private final TextView textView;
    private boolean noMoreData;

    public CommonFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_footer_padding);
        textView.setPadding(0, padding, 0, padding);
        textView.setText(R.string.common_footer_pull_up);
        // The text spans the full width at its own height, so the vertical padding sets the
        // footer's height.
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Back to loading more.
     */
    public void resetNoMoreData() {
        setNoMoreData(false);
    }

    /**
     * No more data.
     */
    public void showNoMoreData() {
        setNoMoreData(true);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        textView.setText(noMoreData ? R.string.common_footer_no_more : R.string.common_footer_pull_up);
        // Returning true tells the refresh layout that this footer handles the no-more-data state
        // itself.
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        // While no more data is flagged, state changes leave the message in place.
        if (noMoreData) {
            return;
        }
        if (newState == RefreshState.PullUpToLoad) {
            textView.setText(R.string.common_footer_pull_up);
        } else if (newState == RefreshState.ReleaseToLoad) {
            textView.setText(R.string.common_footer_release);
        } else if (newState == RefreshState.Loading) {
            textView.setText(R.string.common_footer_loading);
        }
    }
}
