/*
 * An immutable bundle of what a player popup is built with: the activity, the layout resource, the
 * width and height, the focus and outside-touch flags, and the window it shows over. All fields
 * are final and set once, so one config can serve several popups. The activity also serves as the
 * context for popup contents, as AlbumDownloadPopup uses it for its list and its toasts.
 */
package com.ralbetec.babybus.android.videoplay.param;

import android.app.Activity;
import android.view.Window;

/**
 * What a player popup is made of: its layout and size, whether it takes focus and closes on an
 * outside touch, and the window it shows over.
 */
public class PopupConfig {

    private final Activity activity;
    private final int layoutRes;
    private final int width;
    private final int height;
    private final boolean focusable;
    private final boolean outsideTouchable;
    private final Window window;

    /**
     * Values are stored as given; nothing here checks them.
     */
    public PopupConfig(Activity activity, int layoutRes, int width, int height, boolean focusable,
                       boolean outsideTouchable, Window window) {
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.width = width;
        this.height = height;
        this.focusable = focusable;
        this.outsideTouchable = outsideTouchable;
        this.window = window;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isOutsideTouchable() {
        return outsideTouchable;
    }

    public Window getWindow() {
        return window;
    }
}
