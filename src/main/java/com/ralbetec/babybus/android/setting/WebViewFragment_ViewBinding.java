/*
 * Butter Knife Unbinder that fills the progress bar and WebView fields of WebViewFragment from the
 * inflated view and clears them on unbind. findRequiredViewAsType throws if the view with that ID
 * is missing or has the wrong type.
 */
package com.ralbetec.babybus.android.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.pb_state = Utils.findRequiredViewAsType(source, R.id.setting_pb_state, "field 'pb_state'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.setting_webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    // unbind may run only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb_state = null;
    target.webview = null;
  }
}
