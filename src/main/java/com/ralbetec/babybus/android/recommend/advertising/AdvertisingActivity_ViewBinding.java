/*
 * Binds the activity's two view fields: the constructor looks up the web view and the progress bar
 * in the source view and fails if either is missing or has the wrong type. unbind clears both
 * fields.
 */
package com.ralbetec.babybus.android.recommend.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbetec.babybus.android.recommend.R;

public class AdvertisingActivity_ViewBinding implements Unbinder {
  private AdvertisingActivity target;

  @UiThread
  public AdvertisingActivity_ViewBinding(AdvertisingActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.advertising_web_view, "field 'webView'", WebView.class);
    target.pb_state = Utils.findRequiredViewAsType(source, R.id.advertising_pb_state, "field 'pb_state'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingActivity target = this.target;
    // A second call to unbind throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.pb_state = null;
  }
}
