package com.ralbetec.babybus.android.ad.mvp;

import android.content.Context;

import com.ralbetec.babybus.android.ad.bean.AdManagerBean;
import com.ralbetec.babybus.android.ad.bean.AdParamBean;
import com.ralbetec.babybus.android.ad.manager.AdManagerInterface;

import java.util.List;

/**
 * Stand-in for the ad SDK's presenter (the ad SDK is not served). It answers no ad: a config
 * request reports getAdFailed, so a splash leaves after its timeout and ad slots stay empty.
 */
public class AdPresenter {
    private AdView view;

    public AdPresenter(Context context, AdView view) {
        this.view = view;
    }

    public void getAdConfigByPlaceId(int placeId, List<AdManagerBean> managers) {
        if (view != null) {
            view.getAdFailed("no ad for place " + placeId);
        }
    }

    public void loadSplashAd(AdManagerInterface adManager, AdParamBean params) {
        if (view != null) {
            view.onAdFailed();
        }
    }

    public void loadBannerAd(AdManagerInterface adManager, AdParamBean params) {
    }

    public void loadInterstitialAd(AdManagerInterface adManager, AdParamBean params) {
    }

    public void detachView() {
        view = null;
    }
}
