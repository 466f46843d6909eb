/*
 * Loads one page of a column's albums for an AlbumView. It records the request path, asks
 * AlbumService for the page with app ID 1, and runs that call through requestWithCache with the
 * FIRSTREMOTE strategy and the Gson type of the response. Success passes response.data to
 * showAlbums, and failure passes the error to the view's onError. The loading view is shown and
 * closed only when showLoading is true.
 */
package com.ralbetec.babybus.android.recommend.album;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.babybus.core.mvp.BasePresenter;
import com.ralbetec.babybus.core.network.ApiAPI;
import com.ralbetec.babybus.core.network.ApiCallback;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.network.cache.strategy.CacheStrategy;
import com.ralbetec.babybus.core.util.LogUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlbumListPresenter extends BasePresenter<AlbumContract.AlbumView<List<AlbumBean>>> implements AlbumContract.AlbumPresenterContract<List<AlbumBean>> {

    private AlbumService service;

    public AlbumListPresenter() {
        service = new AlbumService();
    }

    @Override
    public void loadAlbums(final int columnId, final int pageIndex, int pageSize, final boolean showLoading) {
        if (showLoading) {
            getView().showLoading();
        }
        ApiAPI.getInstance().record("Index/GetColumnDetail" + "/" + columnId + "/" + pageIndex);
        // A 200 ms delay is added only for the shown-loading case; other requests use no delay.
        requestWithCache(service.getColumnDetail(columnId, 1, pageIndex, pageSize)
                        .delay(showLoading ? 200 : 0, TimeUnit.MILLISECONDS),
                new ApiCallback<List<AlbumBean>>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<AlbumBean>> response) {
                        LogUtils.debug("zzzz", "^^^^^^^^^^^baseResponse: " + response);
                        if (showLoading) {
                            getView().hideLoading();
                        }
                        getView().showAlbums(response.data);
                    }

                    @Override
                    public void onError(ApiError error) {
                        // Here the error reaches the view before the loading view is finished,
                        // which is the reverse of the order in ColumnListPresenter.
                        getView().onError(error);
                        if (showLoading) {
                            getView().finishLoading();
                        }
                    }
                }, CacheStrategy.FIRSTREMOTE,
                new TypeToken<ApiResponse<List<AlbumBean>>>(){}.getType());
    }
}
