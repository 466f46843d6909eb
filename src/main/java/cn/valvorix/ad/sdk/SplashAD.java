/*
 * Loads a splash ad for a placement id and reports its life cycle to a SplashADListener. The
 * constructor posts a permission check to the container's UI queue, then loadAD() asks NetService
 * for bids and takes the first bid that has an ext. A type 101 bid hands the slot to the com.qq.e
 * splash SDK, with this class as its listener. An image bid builds a SplashView whose click, touch
 * and countdown callbacks share the macros, curl, cmurl and ad_clicked fields. Every outcome
 * reaches the caller's listener, with 1000 for no ad and 2005 for a failed permission check.
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.valvorix.ad.sdk.listener.SplashADListener;
import cn.valvorix.ad.sdk.locate.LocationTracker;
import cn.valvorix.ad.sdk.net.NetService;
import cn.valvorix.ad.sdk.net.bean.AdMacros;
import cn.valvorix.ad.sdk.net.bean.Bid;
import cn.valvorix.ad.sdk.net.bean.BidExt;
import cn.valvorix.ad.sdk.net.bean.BidResponse;
import cn.valvorix.ad.sdk.net.bean.SeatBid;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.StringUtils;
import cn.valvorix.ad.sdk.util.Utils;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 开屏广告
 */
public class SplashAD extends BaseAD implements com.qq.e.ads.splash.SplashADListener {

    public static final int SPLASH_AD_HAS_BRAND = 2;

    public static final int SPLASH_AD_NO_BRAND = 1;

    /**
     * 应用程序 Activity
     */
    private Activity activity;

    /**
     * 广告容器
     */
    private ViewGroup adContainer;

    /**
     * 广告位 ID
     */
    private String pid;

    /**
     * 最大拉取时间
     */
    private int fetchDelay;

    /**
     * 开屏视图
     */
    private SplashView splashView;

    /**
     * 广告回调
     */
    private SplashADListener adListener;

    /**
     * 点击 URL
     */
    private String curl;

    /**
     * 点击监测 URL
     */
    private String[] cmurl;

    /**
     * 广告竞价信息
     */
    private Bid bid;

    /**
     * 宏对象
     */
    private AdMacros macros;

    /**
     * 跳过视图容器
     */
    private View skipContainer;

    /**
     * 当前广告是否被点击
     */
    private boolean ad_clicked = false;

    /**
     * Optional; when set, it is passed to AppActivity with the click intent under
     * "notification_pending_intent".
     */
    private PendingIntent mPendingIntent;

    /**
     * 广点通开屏广告
     */
    com.qq.e.ads.splash.SplashAD gdtSplashAD;


    public SplashAD(final Activity activity, ViewGroup adContainer,
                    String pid, final SplashADListener listener, int fetchDelay) {
        this(activity, adContainer, null, pid, listener, fetchDelay);
    }

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                    String pid, SplashADListener listener) {
        this(activity, adContainer, skipContainer, pid, listener, 0);
    }

    public SplashAD(Activity activity, ViewGroup adContainer, String pid,
                    SplashADListener listener) {
        this(activity, adContainer, null, pid, listener, 0);
    }

    /**
     * Main constructor; the other constructors pass null for skipContainer and 0 for fetchDelay
     * where those are omitted. fetchDelay goes both to the bid request and to the com.qq.e splash
     * SDK.
     */
    public SplashAD(final Activity activity, ViewGroup adContainer, View skipContainer,
                    String pid, final SplashADListener listener, int fetchDelay) {
        super();
        this.activity = activity;
        this.adContainer = adContainer;
        this.pid = pid;
        this.fetchDelay = fetchDelay;
        this.adListener = listener;
        this.skipContainer = skipContainer;
        macros = new AdMacros();

        // Posting defers the work to the container's UI message queue, so the constructor returns
        // before any request starts.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // 检查必要权限
                if (hasPermission(activity)) {
                    loadAD();
                } else {
                    // 未获取到权限，请在调用广告前进行授权
                    if (listener != null) {
                        // 2005 is the code this class uses for a failed permission check, here and
                        // in loadAD.
                        listener.onADLoadFail(2005);
                    }
                }
            }
        });
    }

    /**
     * Must run on the UI thread before showAD(). The click handler sets ad_clicked first, which
     * stops the countdown callbacks from sending a second dismiss.
     */
    private void initViews() {
        splashView = new SplashView(activity, Utils.getSplashADStyle(activity,
                adContainer), skipContainer);

        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_clicked = true;
                if (adListener != null) {
                    adListener.onADClicked();
                    // A click ends the splash: the listener gets onADClicked and then
                    // onADDismissed, before the landing activity starts.
                    adListener.onADDismissed();
                }
                if (LocationTracker.lastGeo != null) {
                    macros.setLat(LocationTracker.lastGeo.getLat());
                    macros.setLon(LocationTracker.lastGeo.getLon());
                }
                // Click URL macros are filled from the touch coordinates recorded below, plus the
                // last known location when there is one.
                String url = StringUtils.replaceMacros1(curl, macros);
                if (cmurl != null && cmurl.length > 0) {
                    NetService.getUrlRequest(cmurl, macros);
                }
                // The landing page opens in AppActivity, which receives the expanded URL under
                // "extra_ad_url".
                Intent intent = new Intent(activity, AppActivity.class);
                intent.setAction("action.ad.splash");
                intent.putExtra("extra_ad_url", url);
                if (mPendingIntent != null) {
                    intent.putExtra("notification_pending_intent", mPendingIntent);
                }
                activity.startActivity(intent);
            }
        });

        splashView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        macros.setDown_x(event.getRawX());
                        macros.setDown_y(event.getRawY());
                        break;
                    case MotionEvent.ACTION_UP:
                        macros.setUp_x(event.getRawX());
                        macros.setUp_y(event.getRawY());
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires after the coordinates are stored.
                return false;
            }
        });

        splashView.setTimeCountListener(new SplashView.CountdownListener() {
            @Override
            public void onFinish() {
                // Skipped after a click, because the click handler has already reported the
                // dismissal.
                if (adListener != null && !ad_clicked) {
                    adListener.onADDismissed();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (adListener != null) {
                    adListener.onADTick(millisUntilFinished);
                }
            }

            @Override
            public void onSkip() {
                if (adListener != null && !ad_clicked) {
                    adListener.onADDismissed();
                }
            }
        });
    }

    /**
     * 加载广告。
     */
    private void loadAD() {
        // Permission is checked again here; on failure the method reports 2005 and logs.
        if (hasPermission(activity)) {
            NetService.nativeAdRequest(activity, pid, new NetService.ResultCallback<BidResponse>() {
                @Override
                public void onResult(BidResponse data) {
                    List<SeatBid> seatbid = data.getSeatbid();
                    if (seatbid != null) {
                        for (SeatBid seat : seatbid) {
                            // Only the first bid with a non-null ext is used: every branch below
                            // returns, and bids without an ext are passed over.
                            for (Bid bid : seat.getBid()) {
                                BidExt ext = bid.getExt();
                                if (ext != null) {
                                    curl = ext.getCurl();
                                    cmurl = ext.getCmurl();
                                    String[] murl = ext.getMurl();
                                    if (murl != null && murl.length > 0) {
                                        // The bid's murl requests are sent as soon as the bid is
                                        // chosen, before any image is shown.
                                        NetService.getUrlRequest(murl, macros);
                                    }

                                    SplashAD.this.bid = bid;
                                    // 广点通广告
                                    if (ext.getType() == 101) {
                                        final String appId = ext.getAppid();
                                        final String posId = ext.getPosid();
                                        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId)) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gdtSplashAD = new com.qq.e.ads.splash.SplashAD(activity, adContainer, skipContainer, appId, posId, SplashAD.this, fetchDelay);
                                                }
                                            });
                                        }
                                        return;
                                    }
                                    // An image bid needs at least one aurl entry and a click URL;
                                    // otherwise it is reported as no ad with code 1000.
                                    if (ext.getAurl() != null && ext.getAurl().length != 0 && curl != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initViews();
                                                showAD();
                                            }
                                        });
                                        // onADPresent fires from the request callback right after
                                        // the UI work is queued, so it comes before SplashView has
                                        // downloaded and added the image.
                                        if (adListener != null) {
                                            adListener.onADPresent();
                                        }
                                        return;
                                    }
                                    if (adListener != null) {
                                        adListener.onNoAD(1000);
                                    }
                                    return;
                                }
                            }
                        }
                        // 所有席位都没有带扩展信息的竞价
                        if (adListener != null) {
                            adListener.onNoAD(1000);
                        }
                    } else {
                        if (adListener != null) {
                            adListener.onNoAD(1000);
                        }
                    }
                }

                @Override
                public void onError(int code) {
                    Logger.e("SplashAD load error!");
                    if (adListener != null) {
                        // Code 1000 means no ad and goes to onNoAD; every other error code is
                        // reported as a load failure.
                        if (code == 1000) {
                            adListener.onNoAD(code);
                        } else {
                            adListener.onADLoadFail(code);
                        }
                    }
                }
            }, fetchDelay, secret);
        } else {
            if (adListener != null) {
                adListener.onADLoadFail(2005);
            }
            Logger.e("权限不足！");
        }
    }

    /**
     * 显示广告
     */
    public void showAD() {
        // Requires initViews() to have run and bid to be set; loadAD calls it only after both.
        splashView.show(bid, adContainer, skipContainer);
    }


    public void setPendingIntent(PendingIntent pendingIntent) {
        this.mPendingIntent = pendingIntent;
    }

    /**
     * 关闭广告的回调
     */
    @Override
    public void onADDismissed() {
        if (adListener != null) {
            adListener.onADDismissed();
        }
    }

    /**
     * 广告加载失败
     *
     * @param error 详细错误信息
     */
    @Override
    public void onNoAD(AdError error) {
        if (adListener != null) {
            // The com.qq.e AdError is reduced to its integer code.
            adListener.onNoAD(error.getErrorCode());
        }
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onADPresent() {
        if (adListener != null) {
            adListener.onADPresent();
        }
    }

    /**
     * 广告点击的回调
     */
    @Override
    public void onADClicked() {
        //发送点击监测
        if (cmurl != null && cmurl.length > 0) {
            // Clicks on the com.qq.e ad send the same cmurl click-monitoring requests with the
            // same macros as image clicks; no landing page is opened here.
            NetService.getUrlRequest(cmurl, macros);
        }
        if (adListener != null) {
            adListener.onADClicked();
        }
    }

    /**
     * 在展示广告时回调，参数为倒计时时间，单位为毫秒
     *
     * @param millisUntilFinished
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        if (adListener != null) {
            adListener.onADTick(millisUntilFinished);
        }
    }
}
