package com.ralbetec.babybus.android.videoplay.presenter;

import com.ralbetec.babybus.android.videoplay.bean.VideoAlbumDetailBean;
import com.ralbetec.babybus.core.mvp.MvpView;

/**
 * Pairs the album screen's view, which receives either the album detail or an error, with the
 * presenter that loads a topic by column, topic and screen size.
 */
public interface VideoAlbumContract {

    interface View extends MvpView {
        void showVideoList(VideoAlbumDetailBean bean);

        void showError();
    }

    interface Presenter extends com.ralbetec.babybus.core.mvp.Presenter<View> {
        void loadTopicDetail(int columnId, int topicId, int screenHeight, int screenWidth);
    }
}
