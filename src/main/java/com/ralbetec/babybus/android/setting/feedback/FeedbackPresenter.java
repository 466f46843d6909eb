/*
 * Sends one feedback form through a Retrofit service built once per presenter and reports the
 * outcome to the attached view. The call goes through BasePresenter.request with an ApiCallback,
 * whose onSuccess or onError forwards to the view's success or failure method.
 */
package com.ralbetec.babybus.android.setting.feedback;

import com.ralbetec.babybus.core.mvp.BasePresenter;
import com.ralbetec.babybus.core.network.ApiCallback;
import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.FeedbackView> implements FeedbackContract.FeedbackPresenterContract {

    private FeedbackService service = ApiClient.getInstance().create(FeedbackService.class);

    public interface FeedbackService {
        /**
         * Form-encoded POST: content, contact and type become form fields with those same names.
         */
        @FormUrlEncoded
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @POST("http://api.example/Index/Feedback")
        Observable<ApiResponse<Object>> postFeedback(@Field("content") String content, @Field("contact") String contact, @Field("type") int type);
    }

    @Override
    public void submitFeedback(String content, String contact, int type) {
        request(service.postFeedback(content, contact, type), new ApiCallback<Object>() {
            @Override
            public void onSuccess(ApiResponse<Object> response) {
                // The page shows its own thanks; the envelope's message is only "success".
                if (getView() != null) {
                    getView().onSubmitSuccess(null);
                }
            }

            @Override
            public void onError(ApiError error) {
                // The view may have detached while the request ran, so each callback checks before
                // using it.
                if (getView() != null) {
                    // Only the error's message reaches the view; the rest of the ApiError is
                    // dropped.
                    getView().onSubmitFailed(error.message);
                }
            }
        });
    }
}
