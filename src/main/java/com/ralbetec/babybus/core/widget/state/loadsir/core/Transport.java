/*
 * Called by StateLayout.addCallback once, after the new view is added and hidden.
 */
package com.ralbetec.babybus.core.widget.state.loadsir.core;

import android.content.Context;
import android.view.View;

/**
 * Prepares a state's view (texts, click listeners) when StateLayout adds it.
 */
public interface Transport {

    void order(Context context, View view);
}
