/*
 * Shows the page at the url argument in a WebView, with a progress bar that hides once loading
 * reaches 100. initView reads the url, configures the WebView and starts loading. The two view
 * fields are filled by WebViewFragment_ViewBinding. When the device is offline, cached content is
 * preferred. onDestroy detaches and destroys the WebView.
 */
package com.ralbetec.babybus.android.setting;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.mvp.BaseFragment;
import com.ralbetec.babybus.core.mvp.Presenter;

public class WebViewFragment extends BaseFragment {

    /**
     * Package-private so that WebViewFragment_ViewBinding can assign these fields and later set
     * them to null.
     */
    ProgressBar pb_state;
    WebView webview;

    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_fragment_webview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Expects a url argument, as passed on by WebViewActivity from its intent extras.
        url = getArguments().getString("url");
        setupWebView();
        loadUrl();
    }

    @Override
    public void initData() {

    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    public class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // The null check covers callbacks that arrive after unbind has cleared the field.
            if (pb_state != null) {
                pb_state.setProgress(progress);
                // Progress runs from 0 to 100. At 100 the bar is hidden, and nothing here shows it
                // again for later loads.
                if (progress >= 100) {
                    pb_state.setVisibility(View.GONE);
                }
            }
        }
    }

    class PageWebViewClient extends WebViewClient {

        /**
         * Both overrides only call the superclass, so page finish and load errors get the default
         * WebView handling.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void setupWebView() {
        WebSettings settings = webview.getSettings();
        // The network state is checked once, when the settings are applied. Offline, cached pages
        // are used even if stale; online, the default cache rules apply.
        if (!NetworkUtils.isNetworkAvailable(activity)) { // 优先使用本地缓存
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else { // 正常缓存模式
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // A wide viewport with overview mode loads the page zoomed out to fit the screen width,
        // and zooming is turned off just above.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        ProgressWebChromeClient webChrome = new ProgressWebChromeClient();
        webview.setWebChromeClient(webChrome);
        PageWebViewClient pageWebViewClient = new PageWebViewClient();
        webview.setWebViewClient(pageWebViewClient);
    }

    private void loadUrl() {
        webview.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy() and then set to null, so this
        // block runs only once.
        if (webview != null) {
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }
}
