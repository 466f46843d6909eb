/*
 * Base activity that styles the toolbar and system bars, reports resume and pause to
 * ActivityObserverManager, and fills StateLayout with loading, error and empty views. It also
 * manages a tinted overlay window laid over the screen. initBeforeContent shows or removes the
 * overlay according to the stored setting, a local broadcast receiver toggles it at runtime, and
 * onDestroy removes it and unregisters the receiver. filterView is shared by every overlay method
 * and is null after removeFilterView.
 */
package com.ralbetec.babybus.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.babybus.core.util.DensityUtils;
import com.ralbetec.babybus.core.util.LogUtils;
import com.ralbetec.babybus.core.util.NavBarUtils;
import com.ralbetec.babybus.core.util.ScreenUtils;
import com.ralbetec.babybus.core.util.StatusBarUtils;
import com.ralbetec.babybus.core.mvp.BaseMvpActivity;
import com.ralbetec.babybus.core.mvp.MvpView;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.service.widget.callback.EmptyState;
import com.ralbetec.babybus.core.service.widget.callback.ErrorState;
import com.ralbetec.babybus.core.widget.state.callback.LoadingState;

public abstract class BaseActivity<P extends Presenter<V>, V extends MvpView> extends BaseMvpActivity<P, V> {

    private View filterView;

    private int statusBarHeight;

    private int screenHeight;

    private BroadcastReceiver filterReceiver;

    /**
     * Only broadcasts sent through LocalBroadcastManager with this action reach the receiver.
     */
    private final IntentFilter filterIntentFilter = new IntentFilter("com.ralbetec.android.action.SWITCH_BLUE_FILTER");

    @CallSuper
    @Override
    protected void initBeforeContent() {
        super.initBeforeContent();

        // Both bars take the same replaceable colour. statusBarHeight is cached here for the
        // overlay's vertical offset.
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.replaceable_color_navigation_bar_bg));
        NavBarUtils.setColor(this, ContextCompat.getColor(this, R.color.replaceable_color_navigation_bar_bg));
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        
        filterReceiver = new BlueFilterReceiver();
        // The receiver is registered before the content view exists and stays registered until
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(filterReceiver, filterIntentFilter);

        // The stored setting decides the overlay at start. removeFilterView does nothing when no
        // overlay view exists yet.
        if (AppSettings.getInstance().isBlueFilterOpen()) {
            openBlueFilter();
        } else {
            removeFilterView();
        }
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {

        // The toolbar is forced to 80dp, made visible and set as the support action bar. The three
        // header views are cast to TextView, so the shared layout must declare them as TextViews.
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(80)));
        toolbar.setBackgroundResource(R.drawable.replaceable_drawable_toolbar_bg);
        toolbar.setFitsSystemWindows(true);
        toolbar.setVisibility(View.VISIBLE);

        ((TextView) getLeftView()).setTextColor(ContextCompat.getColor(this, R.color.common_white));
        ((TextView) getTitleView()).setTextColor(ContextCompat.getColor(this, R.color.common_white));
        ((TextView) getRightView()).setTextColor(ContextCompat.getColor(this, R.color.common_white));
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityObserverManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ActivityObserverManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The overlay is removed and the receiver unregistered after super.onDestroy. An
        // unregister failure is printed and leaves filterReceiver unchanged.
        super.onDestroy();
        removeFilterView();
        if (filterReceiver != null)  {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(filterReceiver);
                filterReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initFilterView(String colorStr) {
        // The screen height is read once and used as the overlay height.
        if (screenHeight == 0) {
            // Zero means the height has not been read yet, so the lookup repeats until it yields a
            // non-zero value.
            screenHeight = ScreenUtils.getScreenHeight(context);
        }

        // The colour is only applied when the view is created, so while filterView exists a new
        // colorStr is ignored. An empty string keeps the default, and an unparsable one is printed
        // and also keeps the default.
        if (filterView == null) {
            filterView = new View(this);
            int color = Color.parseColor("#26ff9f00");

            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    color = Color.parseColor(colorStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            filterView.setBackgroundColor(color);
        }
    }

    protected void openBlueFilter() {
        LogUtils.d("zzzz", getClass().getSimpleName() + ": openFilter");
        addFilterView("#26ff9f00");
    }

    protected void addFilterView(String colorStr) {
        LogUtils.d("zzzz", getClass().getSimpleName() + ": openFilter");
        initFilterView(colorStr);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // 全屏或非全屏不同的模式
        int flag = isFilterFullScreen() ?
                (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                : (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // The overlay is an application window as wide as the screen and as tall as the cached
        // screen height. Both flag sets make it not touchable and not focusable, so input reaches
        // the window beneath. Full-screen mode also adds FLAG_FULLSCREEN.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, screenHeight, WindowManager.LayoutParams.TYPE_APPLICATION, flag, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP;
        // Outside full-screen mode the overlay is shifted up by the status bar height so that it
        // also covers that bar. Example: a 72px status bar gives y = -72, while the height stays
        // the full screen height.
        layoutParams.y = isFilterFullScreen() ? 0 : statusBarHeight * -1;
        windowManager.addView(filterView, layoutParams);
    }

    protected void removeFilterView() {
        // removeViewImmediate detaches the overlay synchronously before the reference is dropped,
        // so a following addFilterView builds a fresh view.
        if (filterView != null) {
            LogUtils.d("zzzz", getClass().getSimpleName() + ": closeFilter");
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(filterView);
            filterView = null;
        }
    }

    protected boolean isFilterFullScreen() {
        return false;
    }

    @Override
    public void showLoading() {
        // The loading callback is registered each time with an empty Transport, then shown by its
        // class.
        stateLayout
                .addCallback(new LoadingState(), new com.ralbetec.babybus.core.widget.state.loadsir.core.Transport() {
            @Override
            public void order(Context context, View view) {

            }
        });

        stateLayout.showCallback(LoadingState.class);
    }

    @Override
    public void showError() {

        stateLayout
            .addCallback(new ErrorState(), new com.ralbetec.babybus.core.widget.state.loadsir.core.Transport() {
                @Override
                public void order(Context context, View view) {

                    // The question link opens the "/qa/net" route. Both the refresh button and the
                    // error container call initData again to retry.
                    view.findViewById(R.id.common_tv_error_qa).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArouterHelper.getInstance().build("/qa/net").navigation();
                        }
                    });

                    view.findViewById(R.id.common_tv_error_refresh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initData();
                        }
                    });

                    view.findViewById(R.id.common_ll_net_error).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initData();
                        }
                    });
                }
            });

        stateLayout.showCallback(ErrorState.class);
    }

    public void showEmptyView(String describe , boolean isShowTopCurve) {

        stateLayout
                .addCallback(new EmptyState(), new com.ralbetec.babybus.core.widget.state.loadsir.core.Transport() {
                    @Override
                    public void order(Context context, View view) {
                        // The top curve is only ever made visible, never hidden. The describe text
                        // is set only when non-null; otherwise the layout's own text stays.
                        if (isShowTopCurve) {
                            view.findViewById(R.id.common_iv_empty_default_top_curve).setVisibility(View.VISIBLE);
                        }

                        if (describe != null) {
                            ((TextView) view.findViewById(R.id.common_tv_empty_describe)).setText(describe);
                        }
                    }
                });

        stateLayout.showCallback(EmptyState.class);
    }

    private class BlueFilterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("zzzz", getClass().getSimpleName() + ": onReceive " +context.getClass().getSimpleName());
            // A missing "blueFilter" extra counts as false and removes the overlay; a null intent
            // is ignored.
            if (intent != null) {
                boolean show = intent.getBooleanExtra("blueFilter", false);
                if (show) {
                    // An empty colour string falls back to the default tint. An overlay already
                    // shown is removed first, as addFilterView needs.
                    removeFilterView();
                    addFilterView("");
                } else {
                    removeFilterView();
                }
            }
        }
    }

    @Override
    public void onError(ApiError apiError) {
        // Errors are shown through ToastUtils with the activity context instead of a plain Toast.
        ToastUtils.show(context, apiError.message);
    }
}
