/*
 * The constructor puts the load layout into the content's slot. addCallback registers one hidden
 * view per state, and showCallback toggles visibility so that the content or exactly one
 * registered state shows. showLoading builds its view once and reuses it, while showError rebuilds
 * its view on every call. showState maps the int constants onto these calls.
 */
package com.ralbetec.babybus.core.widget.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralbetec.babybus.core.R;
import com.ralbetec.babybus.core.mvp.StateView;
import com.ralbetec.babybus.core.service.widget.callback.ErrorState;
import com.ralbetec.babybus.core.widget.state.callback.Callback;
import com.ralbetec.babybus.core.widget.state.callback.LoadingState;
import com.ralbetec.babybus.core.widget.state.loadsir.core.Transport;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a content view in a FrameLayout (the load layout) that takes the view's place in its
 * parent. A state (Callback) shows its own view there instead of the content.
 */
public class StateLayout {

    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;

    private final FrameLayout loadLayout;

    private final View contentView;

    /**
     * Views are keyed by the state's class, not the instance, so two instances of one class share
     * a slot.
     */
    private final Map<Class<? extends Callback>, View> callbackViews = new HashMap<>();

    public StateLayout(View contentView) {
        this.contentView = contentView;
        loadLayout = new FrameLayout(contentView.getContext());
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            // The index and layout params are read before removal, so the load layout takes the
            // content's order and size. When there is no parent, the caller must add getLoadLayout
            // itself.
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            parent.removeView(contentView);
            parent.addView(loadLayout, index, params);
        }
        // The content is the first child, so state views added later draw above it in the
        // FrameLayout.
        loadLayout.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public View getLoadLayout() {
        return loadLayout;
    }

    /**
     * Inflates the state's view (replacing one added before for the same state), hidden until
     * showCallback, and lets the transport prepare it.
     */
    public StateLayout addCallback(Callback callback, Transport transport) {
        View old = callbackViews.remove(callback.getClass());
        if (old != null) {
            loadLayout.removeView(old);
        }
        Context context = loadLayout.getContext();
        // Inflating with loadLayout as parent but not attaching gives the view FrameLayout params
        // from its XML; it is added on the next lines.
        View view = LayoutInflater.from(context).inflate(callback.onCreateView(), loadLayout, false);
        view.setVisibility(View.GONE);
        loadLayout.addView(view);
        callbackViews.put(callback.getClass(), view);
        if (transport != null) {
            // The transport runs after the view is in the layout, with the load layout's context.
            transport.order(context, view);
        }
        return this;
    }

    /** Shows the state's view and hides the content and every other state; null shows the content. */
    public void showCallback(Class<? extends Callback> callbackClass) {
        // A class with no registered view hides the content and every state view alike.
        contentView.setVisibility(callbackClass == null ? View.VISIBLE : View.GONE);
        for (Map.Entry<Class<? extends Callback>, View> entry : callbackViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == callbackClass ? View.VISIBLE : View.GONE);
        }
    }

    public void showContent() {
        showCallback(null);
    }

    public void showLoading() {
        // Unlike the error view, the loading view is built once and reused.
        if (!callbackViews.containsKey(LoadingState.class)) {
            addCallback(new LoadingState(), null);
        }
        showCallback(LoadingState.class);
    }

    /** The error state; its refresh runs the view's initData again. */
    public void showError(final StateView stateView) {
        // Each call inflates a fresh error view, so its retry listeners always call the latest
        // stateView.
        addCallback(new ErrorState(), new Transport() {
            @Override
            public void order(Context context, View view) {
                View.OnClickListener retry = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateView.initData();
                    }
                };
                // Both the refresh text and the surrounding error area trigger a retry.
                view.findViewById(R.id.common_tv_error_refresh).setOnClickListener(retry);
                view.findViewById(R.id.common_ll_net_error).setOnClickListener(retry);
            }
        });
        showCallback(ErrorState.class);
    }

    public void showState(StateView stateView, int state) {
        // Any value other than the two constants, such as 0, shows the content.
        if (state == STATE_LOADING) {
            showLoading();
        } else if (state == STATE_ERROR) {
            showError(stateView);
        } else {
            showContent();
        }
    }
}
