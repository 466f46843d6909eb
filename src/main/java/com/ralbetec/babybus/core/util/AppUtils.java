package com.ralbetec.babybus.core.util;

import android.content.Context;

public class AppUtils {

    public static String getVersionName(Context context) {
        return AppUtils2.getVersionName(context);
    }
}
