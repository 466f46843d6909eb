/*
 * Subclasses return a layout resource id for StateLayout to inflate.
 */
package com.ralbetec.babybus.core.widget.state.callback;

/**
 * A state StateLayout can show in place of its content: the layout it inflates.
 */
public abstract class Callback {

    public abstract int onCreateView();
}
