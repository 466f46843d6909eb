/*
 * Wraps a Retrofit interface that ApiClient builds for the column-detail POST. getColumnDetail
 * sends its four ints as the form fields columnID, AppID, pageIndex and pageSize. It returns the
 * Observable for the caller to subscribe to.
 */
package com.ralbetec.babybus.android.recommend.album;

import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiResponse;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * <p>
 * Description: 专辑服务器端API调用
 */
public class AlbumService {
    private AlbumApi api;

    public AlbumService() {
        api = ApiClient.getInstance().create(AlbumApi.class);
    }

    /**
     * The album presenter always passes 1 as appId.
     */
    public Observable<ApiResponse<List<AlbumBean>>> getColumnDetail(int columnId, int appId, int pageIndex, int pageSize) {
        return api.getColumnDetail(columnId, appId, pageIndex, pageSize);
    }

    /**
     * The interface is package-private, so only this package can build it through ApiClient.
     */
    interface AlbumApi {
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @POST("http://service.example/Index/GetColumnDetail")
        @FormUrlEncoded
        Observable<ApiResponse<List<AlbumBean>>> getColumnDetail(@Field("columnID") int columnId, @Field("AppID") int appId,
                                                        @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);
    }
}
