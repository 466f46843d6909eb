/*
 * Search entry screen contract: the presenter loads the default and hot words and answers with
 * either a SearchBean or showNoResult.
 */
package com.ralbetec.babybus.android.search.api;

import com.ralbetec.babybus.android.search.bean.SearchBean;
import com.ralbetec.babybus.core.mvp.MvpView;
import com.ralbetec.babybus.core.mvp.Presenter;

public interface SearchContract {

    interface SearchView extends MvpView {
        /**
         * 显示默认搜索词和热门搜索词
         */
        void showSearchBean(SearchBean searchBean);

        void showNoResult();
    }

    interface SearchPresenter extends Presenter<SearchView> {
        void loadSearchWords();
    }
}
