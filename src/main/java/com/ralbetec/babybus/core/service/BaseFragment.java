/*
 * Adapts the MVP base fragment to the hook names that pages are written against. Each base hook
 * forwards through a short chain that ends in an empty method a page overrides, so a page may
 * override any link, and overriding an earlier link skips the ones after it. Show and hide hooks
 * come from pairing resume and pause with the user-visible hint, and the loading, error and empty
 * states go to the base's state layout.
 */
package com.ralbetec.babybus.core.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbetec.babybus.core.mvp.BaseMvpActivity;
import com.ralbetec.babybus.core.mvp.IPresenter;
import com.ralbetec.babybus.core.mvp.MvpView;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.service.widget.callback.EmptyState;

/**
 * Base of the app's pages. The hook names the pages write lead to the base's own:
 * createPresenter asks initPresenter, then getPresenter; initView runs setupViews, then
 * initViews; initEvents runs initListeners, then setListeners; initData runs onRetry, then
 * loadData. onResumeFragment (then onShow, then onPageVisible) and onPauseFragment follow the
 * page being shown to and hidden from the user.
 */
public abstract class BaseFragment<P extends Presenter<V>, V extends MvpView> extends com.ralbetec.babybus.core.mvp.BaseFragment<P, V> {

    /**
     * Copied from the inherited activity field right after super.onAttach; null before the
     * fragment is attached.
     */
    protected BaseMvpActivity context;

    /** True once the page's view is built and bound. */
    protected boolean isViewInitialized;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = activity;
    }

    @Override
    protected P createPresenter() {
        // The default chain returns null, so a page that overrides neither initPresenter nor
        // getPresenter has no presenter.
        return (P) initPresenter();
    }

    protected IPresenter initPresenter() {
        return getPresenter();
    }

    protected Presenter getPresenter() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setupViews(view, savedInstanceState);
    }

    protected void setupViews(View view, Bundle savedInstanceState) {
        initViews(view, savedInstanceState);
    }

    protected void initViews(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initEvents() {
        initListeners();
    }

    protected void initListeners() {
        setListeners();
    }

    protected void setListeners() {
    }

    @Override
    protected void initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initRootView(inflater, container, savedInstanceState);
        // Set after the base builds the root view and before onFragmentReady, so that hook can
        // rely on it.
        isViewInitialized = true;
        onFragmentReady();
    }

    public void onFragmentReady() {
    }

    @Override
    public void initData() {
        // The first load and a retry take the same path, so overriding onRetry also changes the
        // first load.
        onRetry();
    }

    public void onRetry() {
        loadData();
    }

    protected void loadData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the page resumes, as when a pager sets up its pages; those
        // calls are skipped here and onResume reports the page instead, so each showing is
        // reported once.
        if (isResumed()) {
            if (isVisibleToUser) {
                onResumeFragment();
            } else {
                onPauseFragment();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // A page resumed while its pager measures it would set up the host's toolbar after
            // the toolbar was measured, and its own pages are not attached yet: the hook runs once
            // that layout pass is over.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onResumeFragment();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: only the page the user sees reports being hidden.
        if (getUserVisibleHint()) {
            onPauseFragment();
        }
    }

    protected void onResumeFragment() {
        onShow();
    }

    protected void onShow() {
        onPageVisible();
    }

    protected void onPageVisible() {
    }

    protected void onPauseFragment() {
    }

    public void hideLoading() {
        // Any end of loading shows the content state.
        showContent();
    }

    /** Ends a failed first load on the error state, whose refresh loads again. */
    public void finishLoading() {
        showError();
    }

    protected void showContentView() {
        showContent();
    }

    public void showError(ApiError error) {
        // Errors reach the base's onError through onLoadError, so a page may override either
        // method.
        onLoadError(error);
    }

    public void onLoadError(ApiError error) {
        onError(error);
    }

    public void showEmptyView(final String describe, final boolean isShowTopCurve) {
        // The transport edits the empty state's view before it shows; when describe is null, the
        // layout's own text stays.
        stateLayout.addCallback(new EmptyState(), new com.ralbetec.babybus.core.widget.state.loadsir.core.Transport() {
            @Override
            public void order(Context context, View view) {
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
}
