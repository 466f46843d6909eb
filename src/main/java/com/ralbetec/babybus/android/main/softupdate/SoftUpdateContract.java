/*
 * Pairs an update view that receives the parsed answer with a presenter that requests it from a
 * given url.
 */
package com.ralbetec.babybus.android.main.softupdate;

import com.ralbetec.babybus.core.mvp.MvpView;

public interface SoftUpdateContract {

    interface View extends MvpView {
        void onUpdateInfoLoaded(SoftUpdateBean softUpdateBean);
    }

    interface Presenter extends com.ralbetec.babybus.core.mvp.Presenter<View> {
        void requestSoftUpdate(String url);
    }
}
