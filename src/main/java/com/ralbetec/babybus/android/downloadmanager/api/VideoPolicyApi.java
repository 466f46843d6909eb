/*
 * Builds a Retrofit service from the shared ApiClient and exposes the video download-policy
 * request: a form POST of the video id whose header is filled by AesHeader through the
 * dynamic-header marker. The call comes back as an Observable, so nothing is sent until a caller
 * subscribes.
 */
package com.ralbetec.babybus.android.downloadmanager.api;

import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.service.video.VideoItemDownloadPolicyBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class VideoPolicyApi {
    private VideoPolicyService service;

    public VideoPolicyApi() {
        // Each VideoPolicyApi creates its own service instance.
        service = ApiClient.getInstance().create(VideoPolicyService.class);
    }

    public Observable<ApiResponse<VideoItemDownloadPolicyBean>> getDownloadPolicy(int videoId) {
        return service.postDownloadPolicy(videoId);
    }

    public interface VideoPolicyService {
        @FormUrlEncoded
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @POST("http://api.example/Video/GetDownloadPolicy")
        Observable<ApiResponse<VideoItemDownloadPolicyBean>> postDownloadPolicy(@Field("videoID") int videoId);
    }
}
