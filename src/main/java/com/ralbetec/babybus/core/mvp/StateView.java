/*
 * Contract for views that switch between loading, content and error screens.
 */
package com.ralbetec.babybus.core.mvp;

/**
 * A view with a StateLayout: loading and content states, and initData to load (or retry) its data.
 */
public interface StateView {

    void initData();

    void showLoading();

    void showContent();

    void showError();
}
