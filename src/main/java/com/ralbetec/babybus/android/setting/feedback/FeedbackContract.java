/*
 * The presenter takes content, contact and a type. The view hears back through onSubmitSuccess or
 * onSubmitFailed, each with a message string.
 */
package com.ralbetec.babybus.android.setting.feedback;

import com.ralbetec.babybus.core.mvp.MvpView;
import com.ralbetec.babybus.core.mvp.Presenter;

/**
 * The feedback page and the request that sends its content and contact.
 */
public interface FeedbackContract {

    interface FeedbackView extends MvpView {
        void onSubmitSuccess(String msg);

        void onSubmitFailed(String msg);
    }

    interface FeedbackPresenterContract extends Presenter<FeedbackView> {
        void submitFeedback(String content, String contact, int type);
    }
}
