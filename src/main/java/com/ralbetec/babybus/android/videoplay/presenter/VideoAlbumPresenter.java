/*
 * Requests one topic's detail and passes the outcome to the attached view: parsed data goes to
 * showVideoList, and any NetworkError goes to showError. The model builds the request from the
 * column, topic and screen size, and the presenter adds the cache mode and the response type.
 */
package com.ralbetec.babybus.android.videoplay.presenter;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.babybus.android.videoplay.bean.VideoAlbumDetailBean;
import com.ralbetec.babybus.core.mvp.BasePresenter;
import com.ralbetec.babybus.core.network.BaseResponse;
import com.ralbetec.babybus.core.network.NetworkCallback;
import com.ralbetec.babybus.core.network.NetworkError;
import com.ralbetec.babybus.core.network.NetworkManager;
import com.ralbetec.babybus.core.network.cache.mode.CacheMode;

public class VideoAlbumPresenter extends BasePresenter<VideoAlbumContract.View> implements VideoAlbumContract.Presenter {
    private VideoAlbumModel model;

    public VideoAlbumPresenter() {
        model = new VideoAlbumModel();
    }

    @Override
    public void loadTopicDetail(int columnId, int topicId, int screenHeight, int screenWidth) {
        // Registers the topic-specific path before the request is sent; topic 12, for example,
        // yields "Index/GetTopicDetail/12".
        NetworkManager.getInstance().addRequestPath("Index/GetTopicDetail/" + topicId);
        // The trailing TypeToken subclass keeps the full generic response type at runtime, which
        // erasure would otherwise lose.
        requestWithCache(model.getTopicDetail(columnId, topicId, screenHeight, screenWidth), new NetworkCallback<VideoAlbumDetailBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(NetworkError e) {
              getView().showError();
            }

            @Override
            public void onSuccess(BaseResponse<VideoAlbumDetailBean> response) {
                getView().showVideoList(response.data);
            }
        }, CacheMode.FIRSTREMOTE, new TypeToken<BaseResponse<VideoAlbumDetailBean>>() {
        }.getType());

    }


}
