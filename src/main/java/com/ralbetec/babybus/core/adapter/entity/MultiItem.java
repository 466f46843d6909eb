/*
 * Lets each item choose its row layout.
 */
package com.ralbetec.babybus.core.adapter.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; its type picks the layout added with addItemType.
 */
public interface MultiItem {

    /**
     * Must not return the adapter's header or footer type values.
     */
    int getItemType();
}
