/*
 * Search result screen contract: the presenter takes the typed word and an appID and hands one
 * SearchResultBean back to the view.
 */
package com.ralbetec.babybus.android.search.api;

import com.ralbetec.babybus.android.search.bean.SearchResultBean;
import com.ralbetec.babybus.core.mvp.MvpView;
import com.ralbetec.babybus.core.mvp.Presenter;

public interface ResultContract {

    interface ResultView extends MvpView {
        /**
         * 显示搜索结果
         */
        void showSearchResult(SearchResultBean result);
    }

    interface ResultPresenter extends Presenter<ResultView> {
        void searchResults(String name, int appID);
    }
}
