/*
 * Fetches a video's playback URL from the app's own server. fetchVideoUrl turns the string skip
 * type and policy id into ints. requestVideoUrl posts them, with the video id, to /Index/CdnUrl
 * through a Retrofit interface built by ApiClient, and maps the response to its data string. A
 * failed response gives a VideoException with code 4002, and empty or missing data gives one with
 * code 4001, which the Observable delivers as an error instead of a URL.
 */
package com.ralbetec.babybus.core.service.video.url;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.support.annotation.Nullable;

import com.ralbetec.babybus.android.ad.util.L;
import com.ralbetec.babybus.android.videocore.exception.VideoException;
import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 视频地址请求Retrofit服务类
 */

public class VideoUrlFetcher implements VideoUrlProvider {

    /**
     * Retrofit proxy created once per fetcher in the constructor and reused for every request.
     */
    private CdnUrlApi api;

    public VideoUrlFetcher() {
        api = ApiClient.getInstance().create(CdnUrlApi.class);
    }


    @Override
    public Observable<String> fetchVideoUrl(final int videoId, String skipType, @Nullable String aid,
            @Nullable String policyId) {
        // skipType, and policyId when given, must hold decimal integers. parseInt throws
        // NumberFormatException on other text, before any request is sent; a null policyId is
        // sent as 0.
        // 转换成int类型再请求服务器
        int policy = policyId == null ? 0 : Integer.parseInt(policyId);
        // The skip type is what the server receives as the definition key.
        int definitionKey = Integer.parseInt(skipType);
        return requestVideoUrl(videoId, policy, definitionKey);
    }


    /**
     * 从服务器上获取视频播放地址
     *
     * @param videoId      视频ID
     * @param policyId     策略ID
     * @param definitionId 清晰度ID
     */
    private Observable<String> requestVideoUrl(final int videoId, int policyId,
            int definitionId) {
        L.i("getVideoUrl");
        //请求服务器
        return api.fetchCdnUrl(videoId, policyId, definitionId)
                .map(new Function<ApiResponse<String>, String>() {
                    @Override
                    public String apply(ApiResponse<String> response) throws Exception {
                        // A null data string makes isEmpty throw NullPointerException, which is
                        // caught below and reported as the same 4001 error as an empty string.
                        try {
                            L.i("执行");
                            if (response.isSuccess()) {
                                // Empty text counts as a parse failure, so a successful response
                                // with "" never reaches subscribers as a URL.
                                if (response.data.isEmpty()) {
                                    L.i("自有服务器：返回的数据解析错误,空的对象" +
                                            "或值4001");
                                    // An exception thrown inside map ends the stream with onError
                                    // carrying this VideoException.
                                    throw new VideoException("自有服务器：返回的数据解析错误," +
                                            "空的对象或值", 4001);
                                } else {
                                    L.i(response.data);
                                    return response.data;
                                }
                            } else {
                                L.i("自由服务器：返回失败4002");
                                // VideoException is not a NullPointerException, so the catch below
                                // lets this 4002 error pass through unchanged.
                                throw new VideoException("自由服务器：返回失败", 4002);
                            }
                        } catch (NullPointerException e) {
                            L.i("自有服务器：返回的数据解析错误,空的对象或值4001");
                            throw new VideoException("自有服务器：返回的数据解析错误,空的对象" +
                                    "或值", 4001);
                        }
                    }
                });

    }


    public interface CdnUrlApi {

        /**
         * Form-encoded POST whose field names videoID, policyID and definitionKey are the names
         * the server receives.
         */
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @POST("/Index/CdnUrl")
        @FormUrlEncoded
        Observable<ApiResponse<String>> fetchCdnUrl(
                @Field("videoID") int videoID,
                @Field("policyID") int policyID,
                @Field("definitionKey") int definitionKey
        );
    }

}
