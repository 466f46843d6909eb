/*
 * Pairs the splash view, which is told when start-up work is done, with a presenter whose start
 * begins that work.
 */
package com.ralbetec.babybus.android.main.config;

import com.ralbetec.babybus.core.mvp.MvpView;

/**
 * The splash screen and the start-up work it runs on its first resume.
 */
public interface SplashContract {

    interface SplashView extends MvpView {
        void onFinished();
    }

    interface Presenter extends com.ralbetec.babybus.core.mvp.Presenter<SplashView> {
        void start();
    }
}
