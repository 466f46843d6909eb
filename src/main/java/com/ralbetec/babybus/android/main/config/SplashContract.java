package com.ralbetec.babybus.android.main.config;

import com.ralbetec.babybus.core.mvp.MvpView;

/**
 * The splash screen and the start-up work it runs on its first resume.
 */
public interface SplashContract {

    interface View2 extends MvpView {
        void onFinished();
    }

    interface Presenter extends com.ralbetec.babybus.core.mvp.Presenter<View2> {
        void start();
    }
}
