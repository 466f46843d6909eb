/*
 * Immutable event naming an action and a row position, set once in the constructor and only read
 * afterwards.
 */
package com.ralbetec.babybus.android.downloadmanager;

/**
 * A row's selection changed (action "item_select").
 */
public class ItemSelectEvent {

    private final String action;
    /**
     * Position of the row whose selection changed.
     */
    private final int position;

    public ItemSelectEvent(String action, int position) {
        this.action = action;
        this.position = position;
    }

    public String getAction() {
        return action;
    }

    public int getPosition() {
        return position;
    }
}
