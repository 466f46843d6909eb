/*
 * Passes the context and text straight to ToastUtils.show.
 */
package com.ralbetec.babybus.core.util;

import android.content.Context;

import com.ralbetec.babybus.core.service.common.ToastUtils;

public class ToastHelper {

    public static void show(Context context, String text) {
        ToastUtils.show(context, text);
    }
}
