/*
 * Loads search words for the search view. loadSearchWords sends the request from SearchWordApi
 * through the inherited request helper, then passes the response data to showSearchBean or calls
 * showError on failure.
 */
package com.ralbetec.babybus.android.search.api;

import com.ralbetec.babybus.android.search.bean.SearchBean;
import com.ralbetec.babybus.core.mvp.BasePresenter;
import com.ralbetec.babybus.core.network.ApiCallback;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiResponse;

public class SearchWordPresenter extends BasePresenter<SearchContract.SearchView> implements SearchContract.SearchPresenter {

    private SearchWordApi api;

    public SearchWordPresenter() {
        this.api = new SearchWordApi();
    }

    @Override
    public void loadSearchWords() {
        // The app ID sent is always 1, so unlike SearchResultPresenter.searchResults, callers
        // cannot choose it.
        request(api.fetchSearchWord(1), new ApiCallback<SearchBean>() {

            // Nothing happens when the request starts, and the view learns only the final result.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ApiResponse<SearchBean> response) {
                // 加载数据成功
                getView().showSearchBean(response.data);
            }

            @Override
            public void onError(ApiError error) {
                // 加载数据失败
                getView().showError();
            }
        });
    }
}
