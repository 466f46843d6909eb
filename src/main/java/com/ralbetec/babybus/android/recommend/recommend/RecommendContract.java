/*
 * Pairs a view that receives data of type T, errors, and refresh start, success and failure
 * signals with a presenter whose loadRecommend(refresh) triggers them.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import com.ralbetec.babybus.core.mvp.MvpView;
import com.ralbetec.babybus.core.network.ApiError;

public class RecommendContract {

    interface RecommendView<T> extends MvpView {
        void showRecommend(T data);

        void showError(ApiError error);

        void startRefresh();

        void refreshSuccess();

        void refreshFailed();
    }

    interface Presenter<T> extends com.ralbetec.babybus.core.mvp.Presenter<RecommendView<T>> {
        void loadRecommend(boolean refresh);
    }
}
