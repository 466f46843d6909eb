/*
 * Runs a search for the result view. searchResults hands the Observable from SearchResultApi to
 * the inherited request helper along with a callback. That callback passes the response data to
 * showSearchResult on success or calls showError on failure.
 */
package com.ralbetec.babybus.android.search.api;

import com.ralbetec.babybus.android.search.bean.SearchResultBean;
import com.ralbetec.babybus.core.mvp.BasePresenter;
import com.ralbetec.babybus.core.network.ApiCallback;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiResponse;

public class SearchResultPresenter extends BasePresenter<ResultContract.ResultView> implements ResultContract.ResultPresenter {
    private SearchResultApi api;

    public SearchResultPresenter() {
        api = new SearchResultApi();
    }

    @Override
    public void searchResults(String name, int appID) {
        // The view is fetched through getView at the moment each callback fires, not when the
        // request starts.
        request(api.loadResults(name, appID), new ApiCallback<SearchResultBean>() {

            // onStart is left empty, so nothing marks the request as loading and the view hears
            // only the outcome.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ApiResponse<SearchResultBean> response) {
                // 加载数据成功
                getView().showSearchResult(response.data);
            }

            @Override
            public void onError(ApiError error) {
                // 加载数据失败
                getView().showError();
            }
        });
    }
}
