/*
 * An immutable holder for the anchor view, gravity and x/y offsets that a popup is shown with.
 * PopupManager passes it on to the popup's show call.
 */
package com.ralbetec.babybus.android.videoplay.param;

import android.view.View;

/**
 * Where a player popup shows: over the parent's window at the gravity and offsets.
 */
public class PopupLocation {

    private final View parent;
    private final int gravity;
    private final int x;
    private final int y;

    public PopupLocation(View parent, int gravity, int x, int y) {
        this.parent = parent;
        this.gravity = gravity;
        this.x = x;
        this.y = y;
    }

    public View getParent() {
        return parent;
    }

    public int getGravity() {
        return gravity;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
