/*
 * The constructor builds a PopupWindow from a PopupConfig: it inflates the layout, gives it the
 * activity window's system UI flags, and applies the configured size, focus and outside-touch
 * settings. show then places the window against a parent view and reports its dismissal to the
 * caller's listener. When the parent has no window token yet, the placement is posted to the
 * parent's message queue. It is skipped if the activity is finishing by the time it runs.
 */
package com.ralbetec.babybus.android.videoplay.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ralbetec.babybus.android.videoplay.param.PopupConfig;
import com.ralbetec.babybus.android.videoplay.param.PopupLocation;

/**
 * A PopupWindow over the player made from a PopupConfig. It keeps the screen's system UI flags,
 * and shows once the parent's window is there.
 */
public class CommonPopup {

    public interface OnDismissListener {
        void onDismiss(PopupWindow popupWindow);
    }

    protected final PopupConfig config;
    protected final View contentView;
    protected final PopupWindow popupWindow;

    public CommonPopup(PopupConfig config) {
        this.config = config;
        // Inflating with a null root applies none of the layout's root params, so the popup's size
        // comes only from the config's width and height.
        contentView = LayoutInflater.from(config.getActivity()).inflate(config.getLayoutRes(), null);
        // Copying the decor view's flags means that opening the popup over an immersive player
        // does not bring the system bars back.
        contentView.setSystemUiVisibility(config.getWindow().getDecorView().getSystemUiVisibility());
        popupWindow = new PopupWindow(contentView, config.getWidth(), config.getHeight(), config.isFocusable());
        popupWindow.setOutsideTouchable(config.isOutsideTouchable());
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(final PopupLocation location, final OnDismissListener listener) {
        // This listener is set again on each show, so the latest listener replaces any earlier
        // one. A null listener only means the dismissal is not reported.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss(popupWindow);
                }
            }
        });
        final View parent = location.getParent();
        // A null token means the parent is not attached to a window yet, and showAtLocation needs
        // one.
        if (parent.getWindowToken() != null) {
            popupWindow.showAtLocation(parent, location.getGravity(), location.getX(), location.getY());
        } else {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    // The posted run may come after the activity began finishing, and then nothing
                    // is shown.
                    if (!config.getActivity().isFinishing()) {
                        popupWindow.showAtLocation(parent, location.getGravity(), location.getX(), location.getY());
                    }
                }
            });
        }
    }

    /**
     * Does nothing while the popup is hidden, so it may be called any number of times.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getContentView() {
        return contentView;
    }
}
