package com.ralbetec.babybus.android.main.softupdate;

import com.ralbetec.babybus.core.mvp.MvpView;

public interface SoftUpdateContract {

    interface View2 extends MvpView {
        void onUpdateInfoLoaded(SoftUpdateBean softUpdateBean);
    }

    interface Presenter extends com.ralbetec.babybus.core.mvp.Presenter<View2> {
        void requestSoftUpdate(String url);
    }
}
