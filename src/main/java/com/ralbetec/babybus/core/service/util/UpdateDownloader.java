/*
 * Starts SoftUpdateActivity with the url as the "url" extra; fetching the update and downloading
 * it happen in that screen.
 */
package com.ralbetec.babybus.core.service.util;

import android.content.Context;
import android.content.Intent;

import com.ralbetec.babybus.android.main.softupdate.SoftUpdateActivity;

/**
 * Opens the update screen, which fetches the update info at url and downloads the new APK.
 */
public class UpdateDownloader {

    public static void download(Context context, String url) {
        context.startActivity(new Intent(context, SoftUpdateActivity.class).putExtra("url", url));
    }
}
