/*
 * Connects the update screen to SoftUpdateModel: requestSoftUpdate hands the model's request for
 * the given url to BasePresenter.request, and the callback sends successful data to the view's
 * onUpdateInfoLoaded and any ApiError to showError, leaving onComplete empty.
 */
package com.ralbetec.babybus.android.main.softupdate;

import com.ralbetec.babybus.core.mvp.BasePresenter;
import com.ralbetec.babybus.core.network.ApiCallback;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiResponse;

public class SoftUpdatePresenter extends BasePresenter<SoftUpdateContract.View> implements SoftUpdateContract.Presenter {
    private SoftUpdateModel model;

    public SoftUpdatePresenter() {
        model = new SoftUpdateModel();
    }

    @Override
    public void requestSoftUpdate(String url) {
        request(model.getSoftUpdate(url), new ApiCallback<SoftUpdateBean>() {
            @Override
            public void onError(ApiError e) {
                getView().showError();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(ApiResponse<SoftUpdateBean> response) {
                // response.data is passed on unchecked; the view decides whether its download url
                // is usable.
                getView().onUpdateInfoLoaded(response.data);
            }
        });
    }
}
