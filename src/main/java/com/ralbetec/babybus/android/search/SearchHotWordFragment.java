/*
 * Shows the stored search history and the hot words below the search box, or a not-found tip in
 * place of the history. initView reads history from SearchHistoryManager and the hot list from the
 * arguments, then decides which sections appear. History words are laid out as wrapping rows of
 * text chips, with row width taken from the screen size and each chip's width estimated from its
 * measured text. Only words in the first two rows are shown, and entries that fall after them are
 * deleted from storage. Tapping a chip or a hot word checks the network and hands the full word to
 * the hosting SearchActivity, so the host must be that activity.
 */
package com.ralbetec.babybus.android.search;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.android.search.adapter.SearchHotWordAdapter;
import com.ralbetec.babybus.android.search.bean.SearchHistoryManager;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.search.SearchHistoryBean;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.util.DensityUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * fragment 热门搜索历史搜索
 */
public class SearchHotWordFragment extends BaseFragment {

    @BindView(R2.id.ll_not_find_tip)
    LinearLayout ll_not_find_tip;
    @BindView(R2.id.ll_history_word_parent)
    LinearLayout ll_history_word_parent;
    @BindView(R2.id.ll_history_word)
    LinearLayout ll_history_word;
    @BindView(R2.id.tv_history_clear)
    TextView tv_history_clear;
    @BindView(R2.id.ll_key_word_parent)
    LinearLayout ll_key_word_parent;
    @BindView(R2.id.rv_key_word)
    RecyclerView rv_key_word;
    //历史搜索
    private List<SearchHistoryBean> historyList = new ArrayList<>();
    /**
     * Holds the words copied from historyList in the same order, so index i names the same entry
     * in both; it stays null while the history is empty.
     */
    private String[] historyWords;
    //热门搜索
    private String[] hotWordArray;
    /**
     * Becomes a fixed-size list view of hotWordArray once setupHotWordList runs; click positions
     * index into it.
     */
    private List<String> hotWordList = new ArrayList<>();
    private SearchHotWordAdapter hotWordAdapter;

    @Override
    protected Presenter initPresenter() {
        // No presenter; all data comes from the arguments and the history manager.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_fragment_search_hotword;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Order matters: loadWords fills the history words and hot-word array that
        // updateNotFoundTip and showHotWords test.
        loadWords();
        updateNotFoundTip();
        showHotWords();
    }

    private void loadWords() {
        // historyList is replaced on each load; when the manager returns null or an empty list,
        // historyWords keeps its earlier value, which is null on first load.
        historyList = SearchHistoryManager.getHistoryList();
        //历史搜索记录
        if (historyList != null && historyList.size() > 0) {
            int count = historyList.size();
            historyWords = new String[count];
            for (int i = 0; i < count; i++) {
                historyWords[i] = historyList.get(i).getWord();
            }
        }
        //热门搜索记录
        hotWordArray = getArguments().getStringArray("search_hot_word_array");

    }

    /**
     * 无搜索结果则显示
     */
    private void updateNotFoundTip() {
        // The tip is shown when the host asks for it or when there is no hot list, and the history
        // is then hidden even if entries exist; for example, flag false with an empty hot list
        // still shows the tip.
        if (getArguments().getBoolean("show_not_find") || hotWordArray == null || hotWordArray.length <= 0) {
            ActivityObserverManager.getInstance().onEvent(context, "c005", "search_result", "无结果");
            ll_not_find_tip.setVisibility(View.VISIBLE);
            ll_history_word_parent.setVisibility(View.GONE);
        } else {
            ll_not_find_tip.setVisibility(View.GONE);
            showHistoryWords();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Empties the container before laying out the chips, so repeated calls do not duplicate rows.
     */
    private void showHistoryWords() {
        if (historyWords != null && historyWords.length > 0) {
            ll_history_word.removeAllViews();
            layoutHistoryWords();
            ll_history_word_parent.setVisibility(View.VISIBLE);
        } else {
            ll_history_word_parent.setVisibility(View.GONE);
        }
    }

    private void showHotWords() {
        // Hides the hot-word section when no hot list was passed.
        if (hotWordArray != null && hotWordArray.length > 0) {
            setupHotWordList();
            ll_key_word_parent.setVisibility(View.VISIBLE);
        } else {
            ll_key_word_parent.setVisibility(View.GONE);
        }
    }

    // 初始化热门搜索list
    private void setupHotWordList() {
        // Arrays.asList wraps the array, so the grid keeps the argument order, two words per row.
        hotWordList = Arrays.asList(hotWordArray);
        hotWordAdapter = new SearchHotWordAdapter(R.layout.search_item_hot_word, hotWordList);
        rv_key_word.setLayoutManager(new GridLayoutManager(context, 2));
        rv_key_word.setAdapter(hotWordAdapter);

        hotWordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 网络不可用 提示网络不可用
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, context.getString(R.string.common_no_net));
                    return;
                }
                // position indexes hotWordList, the same list the adapter was built on.
                ActivityObserverManager.getInstance().onEvent(context, "c005", "search_page", "点击热门搜索");
                ((SearchActivity) context).searchTappedWord(hotWordList.get(position));
            }
        });
    }

    /**
     * Fills rows with chips: each word's estimated width is added to a running total, and when the
     * total passes maxwidth a new row starts, counting that word's width alone.
     */
    private void layoutHistoryWords() {
        LinearLayout linearLayout = null;
        LayoutParams layoutParams = null;
        int count = historyWords.length;
        // 自适应宽度分行显示
        float flength = 0;

        int maxwidth = 0;
        // Uses the shorter screen side, so the width is the same in either orientation, then
        // subtracts 40dp when that side is 480 px or less and 55dp otherwise; a 1080 x 1920 screen
        // gives 1080 px minus 55dp.
        if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
            maxwidth = ScreenUtils.getScreenWidth(context);
        } else {
            maxwidth = ScreenUtils.getScreenHeight(context);
        }
        if (maxwidth <= 480) {
            maxwidth = maxwidth - DensityUtils.dp2px(40);//480分辨率
        } else {
            maxwidth = maxwidth - DensityUtils.dp2px(55);
        }
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textView;
        String keyword = "";
        int linearParentCount = 0;
        for (int i = 0; i < count; i++) {
            //只显示两行,如果超过两行做删除操作
            if (linearParentCount <= 2) {
                keyword = historyWords[i];
                textView = createHistoryView(i);
                // A null view means the activity was finishing; that word is skipped and adds
                // nothing to the width.
                if (textView != null) {
                    // When maxwidth is 1200 px or more the text size is set to 16sp before
                    // measuring, so the estimate uses that size.
                    if (maxwidth >= 1200) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                    // Estimated chip width is the text width plus two side paddings plus 2 x 5dp;
                    // words whose countWidth exceeds 2 use 12dp side padding and shorter ones use
                    // 18dp, so "ab" (countWidth 1) uses 18dp.
                    if (countWidth(keyword) > 2) {
                        flength += textView.getPaint().measureText(keyword) + DensityUtils.dp2px(12) * 2
                                + DensityUtils
                                .dp2px(5) * 2;//根据字体大小和padding值计算宽度
                    } else {
                        flength += textView.getPaint().measureText(keyword) + DensityUtils.dp2px(18) * 2
                                + DensityUtils
                                .dp2px(5) * 2;//根据字体大小和padding值计算宽度
                    }
                    // On the first word, or on overflow, a new row starts and the running width
                    // resets to this word alone, so the word that overflowed opens the next row.
                    if (linearLayout == null || flength > maxwidth) {
                        flength = 0;
                        linearLayout = createRowLayout(layoutParams);
                        linearParentCount++;
                        // Only the first two rows are attached to ll_history_word.
                        if (linearParentCount <= 2) {
                            ll_history_word.addView(linearLayout);
                        }
                        if (countWidth(keyword) > 2) {
                            flength = textView.getPaint().measureText(keyword) + DensityUtils.dp2px(12) * 2
                                    +
                                    DensityUtils.dp2px(5) * 2;
                        } else {
                            flength = textView.getPaint().measureText(keyword) + DensityUtils.dp2px(18) * 2
                                    +
                                    DensityUtils.dp2px(5) * 2;
                        }
                    }
                    // Chips are added only while within the first two rows.
                    if (linearParentCount <= 2) {
                        linearLayout.addView(textView);
                    }
                }
            } else {
                historyList.get(i).delete();
            }

        }
    }

    /**
     * Builds one chip for historyWords[position]; it returns null if the activity is finishing or
     * inflation throws.
     */
    private TextView createHistoryView(final int position) {
        TextView mTextView = null;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(0);
        params.rightMargin = DensityUtils.dp2px(12);
        params.topMargin = DensityUtils.dp2px(6);
        params.bottomMargin = DensityUtils.dp2px(6);
        try {
            if (context != null && !context.isFinishing()) {
                mTextView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.search_item_history_word, null);
            }
        } catch (Exception e) {
        }
        if (mTextView != null) {
            String historyWord = historyWords[position];
            // Words longer than 7 characters show their first 7 followed by "...", so a
            // 10-character word loses its last 3, while the click still searches the full word.
            if (historyWord.length() > 7) {
                mTextView.setText(historyWord.substring(0, 7) + "...");
            } else {
                mTextView.setText(historyWord);
            }
            mTextView.setLayoutParams(params);
            mTextView.setGravity(Gravity.CENTER_VERTICAL);
            mTextView.setPadding(DensityUtils.dp2px(18), DensityUtils.dp2px(8), DensityUtils.dp2px(18),
                    DensityUtils.dp2px(8));
            mTextView.setFocusableInTouchMode(false);
            // This second setGravity replaces CENTER_VERTICAL, so the text is centred both ways.
            mTextView.setGravity(Gravity.CENTER);

            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast(context,
                                context.getString(R.string.common_no_net));
                        return;
                    }
                    ActivityObserverManager.getInstance().onEvent(context, "c005", "search_page", "点击历史搜索");
                    ((SearchActivity) context).searchTappedWord(historyWords[position]);
                }
            });
        }
        return mTextView;
    }

    /**
     * 计算字符串宽度：单字节字符计1，其他字符计2，返回总和的一半
     */
    public int countWidth(String strWord) {
        // Worked values: "ab" sums to 2 and returns 1; a two-character word whose code points are
        // above 255 sums to 4 and returns 2; integer division drops odd halves, so a single ASCII
        // letter returns 0.
        int length = 0;
        for (int i = 0; i < strWord.length(); i++) {
            // The index moves one char at a time, so a character stored as a surrogate pair is
            // counted at both positions and adds 4.
            int ascii = Character.codePointAt(strWord, i);
            if (ascii >= 0 && ascii <= 255) {
                length = length + 1;
            } else {
                length = length + 2;
            }
        }
        return length / 2;
    }

    private LinearLayout createRowLayout(ViewGroup.LayoutParams layoutParams) {
        // Rows use the application context and LinearLayout's default horizontal orientation, so
        // chips line up side by side.
        LinearLayout rowLayout = new LinearLayout(getActivity().getApplicationContext());
        rowLayout.setLayoutParams(layoutParams);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        return rowLayout;
    }

    @OnClick(R2.id.tv_history_clear)
    void doClear() {
        ActivityObserverManager.getInstance()
                .onEvent(context, "c005", "search_page", "点击清空历史搜索");
        // Clears stored history and hides the section; historyWords in memory keeps its contents.
        SearchHistoryManager.clearHistory();
        ll_history_word_parent.setVisibility(View.GONE);
    }

}
