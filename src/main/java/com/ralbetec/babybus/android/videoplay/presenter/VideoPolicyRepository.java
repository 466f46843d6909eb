/*
 * Builds the policy API from ApiClient once per repository and hands out its parameterless GET
 * request as an Observable.
 */
package com.ralbetec.babybus.android.videoplay.presenter;

import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.service.video.VideoDownloadPolicyBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * The video policy request (the eye-protect comment prompt among it).
 */
public class VideoPolicyRepository {

    private PolicyApi api;

    public VideoPolicyRepository() {
        api = ApiClient.getInstance().create(PolicyApi.class);
    }

    /**
     * Each subscription to the returned Observable sends its own request; nothing is sent before
     * that.
     */
    public Observable<ApiResponse<VideoDownloadPolicyBean>> fetchPolicy() {
        return api.getVideoPolicy();
    }

    interface PolicyApi {
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @GET("/Video/GetVideoPolicy")
        Observable<ApiResponse<VideoDownloadPolicyBean>> getVideoPolicy();
    }
}
