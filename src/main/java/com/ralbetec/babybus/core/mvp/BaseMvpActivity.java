/*
 * Base activity for the MVP layer that wraps each screen in a shared layout with a toolbar and a
 * content container, then runs a fixed sequence of subclass hooks in onCreate. The subclass layout
 * is inflated into the container, views are bound, and the presenter is created and attached.
 * After that come initParams, the dialog manager, initView, initListeners, the optional
 * StateLayout and finally initData, in that order. onDestroy detaches the presenter and unbinds
 * the views, and dialog state is saved with the instance state.
 */
package com.ralbetec.babybus.core.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbetec.babybus.core.R;
import com.ralbetec.babybus.core.dialog.BaseDialogFragment;
import com.ralbetec.babybus.core.dialog.DialogManager;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.widget.state.StateLayout;

public abstract class BaseMvpActivity<P extends Presenter<V>, V extends MvpView> extends AppCompatActivity implements MvpView, StateView {

    protected Context context;

    protected P presenter;

    protected DialogManager dialogManager;

    private Unbinder unbinder;

    protected LayoutInflater inflater;

    protected Toolbar toolbar;

    protected StateLayout stateLayout;

    private View leftView;

    private View titleView;

    private View rightView;

    private View tabLayoutView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // initBeforeContent runs before setContentView, so a subclass can set up the window first;
        // context is already set for it.
        initBeforeContent();

        setContentView(R.layout.common_base_view);
        inflater = LayoutInflater.from(this);
        toolbar = findViewById(R.id.common_toolbar);
        leftView = toolbar.findViewById(R.id.common_toolbar_tv_left);
        titleView = toolbar.findViewById(R.id.common_toolbar_tv_title);
        rightView = toolbar.findViewById(R.id.common_toolbar_tv_right);
        tabLayoutView = toolbar.findViewById(R.id.common_toolbar_tabLayout);

        ViewGroup contentView = findViewById(R.id.common_ll_container);
        // The subclass layout takes the container's layout params but is not attached by inflate
        // itself; addView attaches it as a child of the shared container.
        contentView.addView(inflater.inflate(getLayoutId(), contentView, false));
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        initParams(savedInstanceState);
        // The dialog manager is built after initParams, so initParams must not use dialogManager,
        // while initView and the later hooks may.
        initDialogManager(savedInstanceState);
        initView(savedInstanceState);
        initListeners();
        // stateLayout wraps the whole container and exists only when usesStateLayout returns true.
        // It is created before initData, so initData can switch states.
        if (usesStateLayout()) {
            stateLayout = new StateLayout(contentView);
        }
        initData();
    }

    protected boolean usesStateLayout() {
        return true;
    }

    public Toolbar getToolbar(){
        return toolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void initDialogManager(Bundle savedInstanceState) {
        dialogManager = new DialogManager(getSupportFragmentManager(), savedInstanceState);
        dialogManager.attach(this);
    }

    protected void initBeforeContent() {
    }

    protected void initParams(Bundle savedInstanceState) {
    }

    protected abstract P createPresenter();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected void initListeners() {
    }

    @Override
    public abstract void initData();

    public BaseDialogFragment.DialogState getDialogState() {
        return dialogManager.state.get();
    }

    public void clearDialogState() {
        dialogManager.state.set(null);
    }

    @Override
    public void onError(ApiError apiError) {
        Toast.makeText(this, apiError.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dialogManager.state.save(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back with exactly one entry on the fragment back stack finishes the activity instead of
        // popping that entry. Example: a count of 1 finishes; a count of 0 or 2 falls through to
        // the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode &&
                getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        // The presenter is detached first, so it stops reaching this view before the views are
        // unbound and super.onDestroy runs.
        if (unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void showError() {
        stateLayout.showError(this);
    }

    @Override
    public void showLoading() {
        stateLayout.showLoading();
    }

    @Override
    public void showContent() {
        stateLayout.showContent();
    }

    public View getLeftView() {
        return leftView;
    }

    public View getTitleView() {
        return titleView;
    }

    public View getRightView() {
        return rightView;
    }
}
