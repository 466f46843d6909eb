/*
 * Holds one list item's index, count and title, which are set in the constructor and never
 * changed, plus a visible flag that is the only mutable field and starts false until setVisible is
 * called.
 */
package com.ralbetec.babybus.android.main;

/**
 * item类，包括标题 数字和index
 */
public class MainItem {
    private int index;
    private int count;
    private String title;
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public MainItem(int index, int count, String title) {
        this.index = index;
        this.count = count;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }
}
