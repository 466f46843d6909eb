/*
 * WebViewClient for ad pages that hands any page whose URL is not http(s) or a bundled asset to
 * the system, through an ACTION_VIEW intent started from the given activity. URL overriding and
 * page finish keep the default WebViewClient behavior.
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valvorix.ad.sdk.util.Logger;

public class PageWebViewClient extends WebViewClient {

    private Activity activity;

    public PageWebViewClient(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Lowercasing makes the scheme check case-insensitive. The "http" prefix already covers
        // "https", so a URL such as "tel:123" is the kind that takes the intent branch.
        String lowerUrl = url.toLowerCase();
        if (!(lowerUrl.startsWith("http") || lowerUrl.startsWith("https") || lowerUrl.startsWith("file:///android_asset"))) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.e("error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
