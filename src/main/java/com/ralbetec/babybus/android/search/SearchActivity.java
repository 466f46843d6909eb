/*
 * Runs the search screen: a search box in a custom toolbar, above a frame that shows either the
 * hot-word fragment or a result fragment. After the layout is bound, initData asks the presenter
 * for search words. The presenter answers through showSearchBean or showNoResult, and both end by
 * showing the hot-word fragment. Submitting from the keyboard, from the search button or by
 * tapping a word stores that word in history and swaps in a new SearchResultFragment that carries
 * it as the "search_word" argument. currentFragment records which fragment was shown last, and the
 * focus listener and the delete button act on it.
 */
package com.ralbetec.babybus.android.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.android.search.api.SearchContract;
import com.ralbetec.babybus.android.search.api.SearchWordPresenter;
import com.ralbetec.babybus.android.search.bean.SearchBean;
import com.ralbetec.babybus.android.search.bean.SearchHistoryManager;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseActivity;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.search.SearchHistoryBean;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.util.ActivityUtils;
import com.ralbetec.babybus.core.util.DensityUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.util.StatusBarUtils;

/**
 * 搜索首页
 */
public class SearchActivity extends BaseActivity implements SearchContract.SearchView {
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.et_search_word)
    EditText et_search_word;
    @BindView(R2.id.iv_delete)
    ImageView iv_delete;
    @BindView(R2.id.tv_search)
    TextView tv_search;
    @BindView(R2.id.search_fl_fragment)
    FrameLayout search_fl_fragment;

    @BindView(R2.id.search_toolbar)
    Toolbar search_toolbar;

    /**
     * Holds the fragment most recently handed to showFragment; each new search or hot-word display
     * replaces it with a fresh instance.
     */
    private Fragment currentFragment;
    /**
     * Holds the last bean from the presenter that had a non-null default word, so later calls to
     * showHotWords can still pass its hot list.
     */
    private SearchBean searchBean;

    @Override
    protected Presenter createPresenter() {
        return createSearchPresenter();
    }

    /**
     * Separate factory, so a subclass can override it to change the presenter type while
     * createPresenter keeps returning its result.
     */
    protected SearchContract.SearchPresenter createSearchPresenter() {
        return new SearchWordPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity_main;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        bindEditListeners();
    }


    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Tints the status bar to the navigation bar colour from resources.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.replaceable_color_navigation_bar_bg));
        // Hides the inherited toolbar and shows the search toolbar at a fixed 80dp height, set as
        // the action bar.
        toolbar.setVisibility(View.GONE);
        search_toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(80)));
        // Only above KitKat (API 19) is the toolbar told to fit system windows, which pads it
        // clear of the status bar.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            search_toolbar.setFitsSystemWindows(true);
        }
        search_toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(search_toolbar);
    }

    private void bindEditListeners() {
        // Turns the keyboard's action key into a search key; only that action runs performSearch,
        // and other actions return false so default handling goes on.
        et_search_word.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        et_search_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the delete icon only while the box holds at least one character.
                if (s.length() > 0) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }
        });
        et_search_word.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the box gains focus while hot words are showing, the keyboard is forced
                // visible and the cursor is moved past the last character; in any other state
                // focus changes do nothing here.
                if (hasFocus) {
                    if (currentFragment instanceof SearchHotWordFragment) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        et_search_word.setSelection(et_search_word.getText().toString().length());
                    }
                }
            }
        });
    }

    /**
     * Starts the word request; the presenter answers with showSearchBean or showNoResult.
     */
    @Override
    public void initData() {
        ((SearchContract.SearchPresenter) presenter).loadSearchWords();
    }

    @Override
    public void showSearchBean(SearchBean searchBean) {
        showContent();
        // The bean is stored and used only if it carries a default word, which becomes the hint;
        // performSearch falls back to that hint when nothing is typed.
        if (searchBean != null && searchBean.getDefaultWord() != null) {
            this.searchBean = searchBean;
            et_search_word.setHint(searchBean.getDefaultWord());
            et_search_word.setSelection(0);
            // Focus and the keyboard are requested 500 ms later; the null check covers the field
            // no longer holding a view when the task runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (et_search_word != null) {
                        et_search_word.setFocusable(true);
                        et_search_word.setFocusableInTouchMode(true);
                        et_search_word.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) et_search_word.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_search_word, 0);
                    }
                }
            }, 500);
        }
        // Runs whether or not the bean was usable; with no stored bean the hot-word fragment gets
        // no hot list and shows its not-found tip.
        showHotWords(false);
    }


    @Override
    public void showNoResult() {
        // Shows the hot words with the tip flag off; without a stored bean the fragment still
        // shows its tip because it receives no hot list.
        showHotWords(false);
    }

    /**
     * Picks the word to search, rejects blank input, checks the network, then shows results.
     */
    public void performSearch() {
        if (et_search_word.getText() == null || et_search_word.getHint() == null) {
            if (et_search_word.getText() == null) {
                ActivityObserverManager.getInstance()
                        .onEvent(context, "c005", "search_page", "无输入内容时点击搜索");
            }
            ToastUtils.showToast(SearchActivity.this, "请输入搜索词");
            return;
        }
        // Typed text comes first, and an empty box falls back to the hint: with hint "abc" and
        // nothing typed, the search runs for "abc".
        String searchWord;
        if (TextUtils.isEmpty(et_search_word.getText().toString())) {
            searchWord = et_search_word.getHint().toString();
        } else {
            searchWord = et_search_word.getText().toString();
        }
        // Whitespace-only words such as "   " are rejected here with the same toast.
        if (TextUtils.isEmpty(searchWord) || searchWord.trim().length() == 0) {
            if (TextUtils.isEmpty(et_search_word.getText().toString())) {
                ActivityObserverManager.getInstance()
                        .onEvent(context, "c005", "search_page", "无输入内容时点击搜索");
            }
            ToastUtils.showToast(SearchActivity.this, "请输入搜索词");
            return;
        }

        //判断网络是否连接
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The analytics label depends on whether the user typed a word or relied on the hint.
            if (TextUtils.isEmpty(et_search_word.getText().toString())) {
                ActivityObserverManager.getInstance()
                        .onEvent(context, "c005", "search_page", "无输入内容时点击搜索");
            } else {
                ActivityObserverManager.getInstance()
                        .onEvent(context, "c005", "search_page", "有输入内容时点击搜索");
            }
            // History is saved only after the network check passes, so searches made offline are
            // not recorded.
            hideKeyboard();
            SearchHistoryManager.saveHistory(new SearchHistoryBean(searchWord));
            // Clears the frame's views before the replace transaction installs the new result
            // fragment.
            search_fl_fragment.removeAllViews();
            currentFragment = new SearchResultFragment();
            //传递参数
            Bundle bundle = new Bundle();
            bundle.putString("search_word", searchWord);
            currentFragment.setArguments(bundle);
            showFragment();
        } else {
            ToastUtils.showToast(context, context.getString(R.string.common_no_net));
        }

    }

    /**
     * 点击历史搜索事件 重新刷新列表
     */
    public void searchTappedWord(String searchWord) {
        // Unlike performSearch, this makes no network check; both fragment click handlers check
        // connectivity before calling here.
        SearchHistoryManager.saveHistory(new SearchHistoryBean(searchWord));
        hideKeyboard();
        search_fl_fragment.removeAllViews();
        currentFragment = new SearchResultFragment();
        //传递参数
        Bundle bundle = new Bundle();
        bundle.putString("search_word", searchWord);
        currentFragment.setArguments(bundle);
        showFragment();
        //重新设置搜索框的值，光标挪到最后
        et_search_word.setText(searchWord);
        et_search_word.setSelection(et_search_word.getText().toString().length());

    }

    /**
     * showNotFind asks the fragment to show its no-result tip; the hot list is passed only when it
     * is non-empty, otherwise the fragment reads null.
     */
    public void showHotWords(boolean showNotFind) {
        search_fl_fragment.removeAllViews();
        currentFragment = new SearchHotWordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_not_find", showNotFind);
        if (searchBean != null && searchBean.getHotList() != null && searchBean.getHotList().length > 0) {
            bundle.putStringArray("search_hot_word_array", searchBean.getHotList());
        }
        currentFragment.setArguments(bundle);
        showFragment();
    }

    /**
     * getCurrentFocus can return null when no view has focus; that exception, like any other here,
     * is swallowed and the keyboard is left as it is.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    private void showFragment() {
        // Skips the transaction once the activity is destroyed; commitAllowingStateLoss lets a
        // commit made after state saving go ahead instead of throwing, though that change is not
        // restored.
        if (!ActivityUtils.isActivityDestroyed(this)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.search_fl_fragment, currentFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @OnClick(R2.id.iv_back)
    void doBack() {
        // Records the back event before closing the screen.
        ActivityObserverManager.getInstance().onEvent(context, "c005", "search_page", "点击返回");
        finish();
    }

    @OnClick(R2.id.tv_search)
    void doSearch() {
        performSearch();
    }

    @OnClick(R2.id.iv_delete)
    void doDelete() {
        // Clearing the text also hides the delete icon through the text watcher; if results were
        // showing, the hot words come back.
        et_search_word.setText("");
        if (currentFragment instanceof SearchResultFragment) {
            showHotWords(false);
        }
    }
}
