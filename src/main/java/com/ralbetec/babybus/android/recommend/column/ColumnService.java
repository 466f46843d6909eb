/*
 * Wraps a Retrofit interface built by ApiClient for the column-list POST. It sends the app ID as
 * the form field AppID and returns an Observable of the ColumnBean list.
 */
package com.ralbetec.babybus.android.recommend.column;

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
 * Description: 栏目服务器端API调用
 */
public class ColumnService {
    private ColumnApi api;

    public ColumnService() {
        api = ApiClient.getInstance().create(ColumnApi.class);
    }

    public Observable<ApiResponse<List<ColumnBean>>> getColumnList(int appId) {
        return api.getColumnList(appId);
    }

    public interface ColumnApi {
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @POST("http://service.example/Index/GetColumnList")
        @FormUrlEncoded
        Observable<ApiResponse<List<ColumnBean>>> getColumnList(@Field("AppID") int appId);
    }
}
