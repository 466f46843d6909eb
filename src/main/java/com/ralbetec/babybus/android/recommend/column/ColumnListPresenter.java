/*
 * Loads the whole column list for a ColumnView, with no paging and no delay. It records the
 * request path, asks ColumnService with app ID 1, and runs the call through requestWithCache with
 * the FIRSTREMOTE strategy and the response's Gson type. Success passes response.data to
 * showColumns, and failure passes the error to onError.
 */
package com.ralbetec.babybus.android.recommend.column;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.babybus.core.mvp.BasePresenter;
import com.ralbetec.babybus.core.network.ApiAPI;
import com.ralbetec.babybus.core.network.ApiCallback;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.network.cache.strategy.CacheStrategy;

import java.util.List;

public class ColumnListPresenter extends BasePresenter<ColumnContract.ColumnView<List<ColumnBean>>> implements ColumnContract.ColumnPresenterContract<List<ColumnBean>> {

    private ColumnService service;

    public ColumnListPresenter() {
        service = new ColumnService();
    }

    @Override
    public void loadColumns(final boolean showLoading) {
        if (showLoading) {
            getView().showLoading();
        }
        ApiAPI.getInstance().record("Index/GetColumnList");
        requestWithCache(service.getColumnList(1), new ApiCallback<List<ColumnBean>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ApiResponse<List<ColumnBean>> response) {
                if (showLoading) {
                    getView().hideLoading();
                }
                getView().showColumns(response.data);
            }

            @Override
            public void onError(ApiError error) {
                // The loading view is finished before the error reaches the view.
                if (showLoading) {
                    getView().finishLoading();
                }
                getView().onError(error);
            }
        }, CacheStrategy.FIRSTREMOTE,
                new TypeToken<ApiResponse<List<ColumnBean>>>(){}.getType());
    }
}
