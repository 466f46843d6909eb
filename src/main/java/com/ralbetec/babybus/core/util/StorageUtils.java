/*
 * Every lookup starts from AppContextHolder's context. Free and total sizes are measured on the
 * file system that holds the default directory.
 */
package com.ralbetec.babybus.core.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.ralbetec.babybus.core.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's storage: its default download directory (the external files directory, or the
 * internal one when there is none), its free and total space, and the storages the app can write.
 */
public class StorageUtils {

    public enum StorageType {
        REMOVABLE
    }

    public static class StorageInfo {
        public final String path;

        StorageInfo(String path) {
            this.path = path;
        }
    }

    private static File getDefaultDir() {
        Context context = AppContextHolder.getContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so the internal
        // files directory takes over.
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * The default directory, ending in '/'.
     */
    public static String getDefaultPath() {
        return getDefaultDir().getAbsolutePath() + File.separator;
    }

    public static long getAvailableSize() {
        StatFs stat = new StatFs(getDefaultDir().getPath());
        // The long cast comes before multiplying so large volumes do not overflow int. For
        // example, 1,000,000 blocks of 4096 bytes is 4,096,000,000, which is above
        // Integer.MAX_VALUE.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    public static long getTotalSize() {
        StatFs stat = new StatFs(getDefaultDir().getPath());
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    /**
     * The app's directories on storages of the given type: removable ones, from Android 5.0 on.
     */
    public static List<StorageInfo> getStorageList(StorageType type) {
        List<StorageInfo> list = new ArrayList<>();
        // getExternalFilesDirs and isExternalStorageRemovable(File) exist from API 21, so older
        // releases get an empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return list;
        }
        for (File dir : AppContextHolder.getContext().getExternalFilesDirs(null)) {
            // Entries are null for storages not currently mounted, so those are skipped.
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                list.add(new StorageInfo(dir.getAbsolutePath()));
            }
        }
        return list;
    }
}
