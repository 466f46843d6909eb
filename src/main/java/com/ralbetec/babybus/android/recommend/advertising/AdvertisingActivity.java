/*
 * Shows the web page named by the "targetUrl" intent extra in a WebView, with a toolbar back
 * button and a progress bar. initView reads the URL and sets up the back button, then configures
 * the WebView with its clients and a JavaScript bridge, and only after that loads the page. Page
 * scripts call the bridge as "appInterface": select moves the screen into its third-level state
 * and logs the chosen level, and download opens an app store. The toolbar back button and the
 * hardware back key both step back through the WebView's history before finishing the activity.
 */
package com.ralbetec.babybus.android.recommend.advertising;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ralbetec.babybus.android.recommend.R;
import com.ralbetec.babybus.android.recommend.R2;
import com.ralbetec.babybus.core.util.LogUtils;
import com.ralbetec.babybus.core.util.MarketUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.util.ToastHelper;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.BaseActivity;

public class AdvertisingActivity extends BaseActivity {
    /**
     * Assigned by AdvertisingActivity_ViewBinding, not in this class.
     */
    WebView webView;
    ProgressBar pb_state;

    private String targetUrl;

    @Override
    protected Presenter createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recommend_activity_advertising;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getToolbar().setVisibility(View.VISIBLE);
        backView = (TextView) getLeftView();
        // If the extra is missing, this is null and that null is passed to loadUrl.
        targetUrl = getIntent().getStringExtra("targetUrl");
        setupBackButton();
        // Must come before loadTargetUrl, so the clients and the bridge are in place for the first
        // page.
        configureWebView();
        loadTargetUrl();
    }

    /**
     * Starts as the second-level (age selection) state. Only JsBridge.select changes it, and this
     * choice picks the analytics label for the back button.
     */
    private String currentLevel = "二级界面";
    private TextView backView;

    private void setupBackButton() {
        if (backView != null) {
            Drawable home = ContextCompat.getDrawable(this, R.drawable.replaceable_drawable_back);
            home.setBounds(0, 0, home.getMinimumWidth(), home.getMinimumHeight());
            // Puts 12 pixels between the back icon and any text.
            backView.setCompoundDrawablePadding(12);
            backView.setCompoundDrawables(home, null, null, null);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentLevel.equals("二级界面")) {//二级界面(年龄选择页面)
                        //返回
                        //v003 广告界面，点击事件埋点
                        ActivityObserverManager.getInstance().onEvent(context, "v003", "年龄选择页返回");
                        LogUtils.log("二级界面");
                    } else {//三级界面展示页面
                        //v003 广告界面，点击事件埋点
                        ActivityObserverManager.getInstance().onEvent(context, "v003", "partner展示页返回");
                        LogUtils.log("三级界面");
                    }
                    // Steps back through the page history first and finishes the activity only
                    // when there is no history left.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // Timers are paused and resumed for every WebView in the process, not just this one.
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        // Offline, it loads from cache and only falls back to the network. Online, it uses the
        // normal cache rules.
        if (!NetworkUtils.isConnected(context)) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript must be on for the page to reach the "appInterface" bridge added below.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages loaded from file URLs get no access to other file or cross-origin content.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new AdvertisingWebViewClient());
        webView.addJavascriptInterface(new JsBridge(), "appInterface");
    }

    private void loadTargetUrl() {
        //加载需要显示的网页
        webView.loadUrl(targetUrl);
    }

    class AdvertisingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL. Anything that does not start
            // with "http" (which also covers https) is dropped, such as market: or intent: links.
            return !url.startsWith("http") && !url.startsWith("https");
        }
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            //loading
            if (pb_state != null) {
                pb_state.setProgress(newProgress);
                // The bar is hidden once loading reaches 100 and is not shown again for later
                // loads.
                if (newProgress >= 100) {
                    pb_state.setVisibility(View.GONE);
                }
            }
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void select(String level) {
            // Any call marks the third-level state, even for a level that matches none of the
            // cases below.
            currentLevel = "三级界面";
            LogUtils.log(level);
            // Only "0", "1" and "2" send an analytics event. Other values are only logged.
            switch (level) {
                case "0":
                    LogUtils.log("zero_reach_three");
                    //v002 广告界面，点击事件埋点
                    ActivityObserverManager.getInstance().onEvent(context, "v002", "zero_reach_three");
                    break;
                case "1":
                    LogUtils.log("four");
                    //v002 广告界面，点击事件埋点
                    ActivityObserverManager.getInstance().onEvent(context, "v002", "four");
                    break;
                case "2":
                    LogUtils.log("four");
                    //v002 广告界面，点击事件埋点
                    ActivityObserverManager.getInstance().onEvent(context, "v002", "five");
                    break;
            }
        }

        @JavascriptInterface
        public void download() {
            //v003 广告界面，点击事件埋点
            ActivityObserverManager.getInstance().onEvent(context, "v003", "download");
            // The text passed here is shown only if every store launch fails.
            openAppStore(AdvertisingActivity.this, "请先下载应用商店", "com.example.app");
        }
    }

    /**
     * Tries the vendor store on Samsung or LeEco devices, otherwise a market: link. If the vendor
     * launch throws, the inner catch retries with the market: link. If that also throws, the outer
     * catch shows the text, unless the text is empty.
     */
    public static void openAppStore(Context context, String text, String packname) {
        try {
            try {
                if (MarketUtils.isSamsung()) {
                    //如果是三星手机调起三星商场
                    Uri insamsungURI = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packname);
                    Intent insamsungIntent = new Intent();
                    insamsungIntent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                    insamsungIntent.setData(insamsungURI);
                    context.startActivity(insamsungIntent);
                } else if (MarketUtils.isLetv()) {
                    //如果是乐视手机调起乐视商场
                    Intent intent = new Intent();
                    intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
                    intent.setAction("com.letv.app.appstore.appdetailactivity");
                    intent.putExtra("packageName", packname);
                    context.startActivity(intent);
                } else {
                    Uri uri = Uri.parse("market://details?id=" + packname);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } catch (Exception e) {
                Uri uri = Uri.parse("market://details?id=" + packname);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
            //不满足上面的条件的话提示未安装应用商店
            if (!TextUtils.isEmpty(text)) {
                ToastHelper.show(context, text);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key goes back in the page history first. It is handled by the base class only
        // when there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    public void initData() {

    }

}
