/*
 * Screen callbacks; the stub AdPresenter fires only getAdFailed and onAdFailed.
 */
package com.ralbetec.babybus.android.ad.mvp;

import com.ralbetec.babybus.android.ad.bean.AdBean;
import com.ralbetec.babybus.android.ad.manager.AdManagerInterface;

import java.util.List;

/**
 * Stand-in for the ad SDK's callbacks to a screen that shows ads.
 */
public interface AdView {

    void getAdSuccess(AdManagerInterface adManager);

    void getAdFailed(String error);

    void onAdLoad(List<AdBean> ads);

    void onAdVideoLoad(Object ad);

    void onAdReload(String position, int duration, boolean loadFailed);

    void onAdShow(int platform, int adType, int showType, String adCode);

    void onAdDismiss(String position);

    void onAdFailed();

    void onAdClick(int platform, int adType, int clickType, String adCode);

    void onAdAnalyse(String data);
}
