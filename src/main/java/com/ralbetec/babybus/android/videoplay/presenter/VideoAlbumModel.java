/*
 * Wraps a Retrofit interface, built by ApiClient, that posts a form to GetTopicDetail and returns
 * the album answer as an Observable. The request runs when the Observable is subscribed.
 */
package com.ralbetec.babybus.android.videoplay.presenter;

import com.ralbetec.babybus.android.videoplay.bean.VideoAlbumDetailBean;
import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The album (topic) request: its videos in play order.
 */
public class VideoAlbumModel {

    private TopicApi api;

    public VideoAlbumModel() {
        api = ApiClient.getInstance().create(TopicApi.class);
    }

    /**
     * Takes columnId before topicId but passes them to the API in the other order. The values are
     * bound by parameter, so each one still reaches its own form field.
     */
    public Observable<BaseResponse<VideoAlbumDetailBean>> getTopicDetail(int columnId, int topicId, int screenHeight, int screenWidth) {
        return api.getTopicDetail(topicId, columnId, screenHeight, screenWidth);
    }

    interface TopicApi {
        /**
         * The form fields topicID, columnID, screenHeight and screenWidth are sent as integers.
         */
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @POST("/Index/GetTopicDetail")
        @FormUrlEncoded
        Observable<BaseResponse<VideoAlbumDetailBean>> getTopicDetail(@Field("topicID") int topicId, @Field("columnID") int columnId,
                                                                     @Field("screenHeight") int screenHeight, @Field("screenWidth") int screenWidth);
    }
}
