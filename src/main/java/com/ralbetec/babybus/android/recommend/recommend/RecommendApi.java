/*
 * Wraps a Retrofit service built by ApiClient with two calls. fetchRecommendPage posts AppID as a
 * form field to a fixed recommend-page address, and fetchAdvertising sends a GET to whatever full
 * URL the caller passes. Both calls carry the same dynamic-header value and return Observables of
 * ApiResponse, so no request is sent until the caller subscribes.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import io.reactivex.Observable;

import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class RecommendApi {
    public interface RecommendService {

        @FormUrlEncoded
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @POST("http://api-nursery.example/Index/GetRecommendPage")
        Observable<ApiResponse<RecommendServerBean>> fetchRecommendPage(@Field("AppID") int appID);

        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @GET
        Observable<ApiResponse<AdvertisingServerBean>> fetchAdvertising(@Url String url);
    }

    private RecommendService service;

    public RecommendApi() {
        // Each RecommendApi builds its service once, here, and reuses it for every call.
        service = ApiClient.getInstance().create(RecommendService.class);
    }

    /**
     * 获取首页推荐页签信息
     */
    public Observable<ApiResponse<RecommendServerBean>> getRecommendPage(int appId) {
        return service.fetchRecommendPage(appId);
    }

    public Observable<ApiResponse<AdvertisingServerBean>> getAdvertising(String url) {
        return service.fetchAdvertising(url);
    }
}
