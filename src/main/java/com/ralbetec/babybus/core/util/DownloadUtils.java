/*
 * Builds a path string only; the directory itself is not created here.
 */
package com.ralbetec.babybus.core.util;

import java.io.File;

public class DownloadUtils {

    /**
     * The directory downloaded APKs are saved in: "apk" under the default path.
     */
    public static String getApkPath() {
        // getDefaultPath already ends in the separator, so this ends in apk/.
        return StorageUtils.getDefaultPath() + "apk" + File.separator;
    }
}
