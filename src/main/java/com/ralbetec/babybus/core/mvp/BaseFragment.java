/*
 * Base fragment for the MVP layer that builds its view tree once, reuses it when the view is
 * re-created, and delays initData until the fragment is both built and visible to the user.
 * onCreateView inflates through initRootView on the first call. On later calls it only rebinds
 * views and reattaches the presenter, the pair that onDestroyView undoes. A DialogManager created
 * in onCreate carries dialog state across instance saves, and StateLayout switches between
 * loading, error and content views.
 */
package com.ralbetec.babybus.core.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbetec.babybus.core.util.LogUtils;
import com.ralbetec.babybus.core.dialog.BaseDialogFragment;
import com.ralbetec.babybus.core.dialog.DialogManager;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.widget.state.StateLayout;

public abstract class BaseFragment<P extends Presenter<V>, V extends MvpView> extends Fragment implements MvpView, StateView {

    public static final String TAG = BaseFragment.class.getSimpleName();

    protected P presenter;

    protected LayoutInflater inflater;
    protected View rootView;
    protected Unbinder unbinder;
    protected DialogManager dialogManager;
    protected BaseMvpActivity activity;
    /** 懒加载支持的变量 -- 是懒加载 && 用户可见 */
    protected boolean needsLazyLoad;
    protected boolean userVisible = true;

    protected StateLayout stateLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseMvpActivity; any other host throws
        // ClassCastException here.
        activity = (BaseMvpActivity) getActivity();
    }

    protected abstract P createPresenter();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public abstract void initData();

    protected void initEvents() {
    }

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "BaseFragment onCreateView rootView=" + rootView);
        // The view tree is built only once. Later onCreateView calls reuse it, so initView and
        // initEvents do not run again; the views are bound and the presenter attached again, as
        // onDestroyView undid both.
        if (null == rootView) {
            initRootView(inflater, container, savedInstanceState);
        } else {
            unbinder = ButterKnife.bind(this, rootView);
            if (presenter != null) {
                presenter.attachView((V) this);
            }
        }

        // The returned view is the StateLayout's load layout. If an earlier container still holds
        // it, it is detached first, since Android refuses to add a view that already has a parent.
        rootView = stateLayout.getLoadLayout();
        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
        if (null != parentViewGroup) {
            parentViewGroup.removeView(rootView);
        }
        return rootView;
    }

    protected void initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "BaseFragment initialize rootView");
        this.inflater = inflater;
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The presenter is created only here, on the first build. onDestroyView detaches it but
        // keeps the reference, so a later onCreateView reattaches the same instance.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        initView(rootView, savedInstanceState);
        initEvents();

        // stateLayout is set only after initView and initEvents, so those two must not call
        // showState, showLoading, showError or showContent.
        stateLayout = new StateLayout(rootView);
        // With lazy loading, initData waits for visibility. Example: if setUserVisibleHint(false)
        // came before the view was built, userVisible is false here, so the flag stays set and
        // initData runs on the next setUserVisibleHint(true).
        if (isLazyLoad()) {
            needsLazyLoad = true;// 表明需要懒加载
            tryLazyLoad();//先尝试懒加载，以处理用户对 Fragment 可见性
        } else {
            initData();
        }
    }

    /**
     * 是否允许懒加载，默认为 true
     */
    protected boolean isLazyLoad() {
        return true;
    }

    protected void lazyLoad() {
        tryLazyLoad();
    }

    /** 尝试懒加载 */
    private void tryLazyLoad() {
        // The flag is cleared before initData, and it is only set in initRootView, so the load
        // runs at most once per built view tree however often visibility toggles.
        if (userVisible & needsLazyLoad) {
            // 调用实际的懒加载方法
            needsLazyLoad = false;
            initData();
        }
    }

    /** 不可见用户状态 */
    protected void onUserInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A true hint that arrives before the view exists does nothing extra, because
        // needsLazyLoad is still false at that point.
        if (getUserVisibleHint()) {
            userVisible = true;
            lazyLoad();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

    //==================================================dialogManager=======================================================


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialogs go through the child fragment manager, and the saved bundle lets the manager
        // restore its state; onSaveInstanceState writes that state back.
        dialogManager = new DialogManager(getChildFragmentManager(), savedInstanceState);
        dialogManager.attach(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dialogManager.state.save(outState);
    }

    public BaseDialogFragment.DialogState getDialogState() {
        return dialogManager.state.get();
    }

    public void clearDialogState() {
        dialogManager.state.set(null);
    }

    @Override
    public void onError(ApiError apiError) {
        // The toast uses the host activity captured in onAttach as its context.
        Toast.makeText(activity, apiError.message, Toast.LENGTH_SHORT).show();
    }

    public void showState(int state) {
        stateLayout.showState(this, state);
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

    @Override
    public void onDestroyView() {
        // The presenter is detached, which also cancels its requests when it is a BasePresenter,
        // and the views are unbound. Unbind failures are only printed, so super.onDestroyView
        // still runs.
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != Unbinder.EMPTY) {
            try {
                unbinder.unbind();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }
}
