package com.ralbetec.babybus.android.recommend.recommend;

import com.ralbetec.babybus.core.mvp.MvpView;

public class RecommendContract {

    interface View2<T> extends MvpView {
        void showRecommend(T data);
    }

    interface Presenter<T> extends com.ralbetec.babybus.core.mvp.Presenter<View2<T>> {
        /**
         * With refresh true the view also gets startRefresh, then refreshSuccess or refreshFailed.
         */
        void loadRecommend(boolean refresh);
    }
}
