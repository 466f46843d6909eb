/*
 * Forwards each page title the WebView reports to an optional TitleListener, dropping null or
 * empty titles. JavaScript alerts and new-window requests keep the default WebChromeClient
 * handling.
 */
package cn.valvorix.ad.sdk;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TitleWebChromeClient extends WebChromeClient {

    private TitleListener listener;

    public static final int MAX_TITLE_LENGTH = 50;

    /**
     * 标题接收监听器
     */
    public interface TitleListener {
        void onTitleReceived(String title);
    }

    public TitleWebChromeClient(TitleListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // When no listener was given, titles are simply dropped.
        if(listener !=null && !TextUtils.isEmpty(title)) {
            listener.onTitleReceived(title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * Defers to WebChromeClient, whose default does not create a new window.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

}
