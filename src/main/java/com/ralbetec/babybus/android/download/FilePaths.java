/*
 * Builds save paths under a directory, using StorageUtils.getDefaultPath() when the directory is
 * null or empty, and adds a separator only when the directory does not end in "/". Video names go
 * through StringUtils.encode and get ".mp4". For example, ("/data/apks", "a/b") gives
 * "/data/apks/a_b.apk".
 */
package com.ralbetec.babybus.android.download;

import com.ralbetec.babybus.core.util.StorageUtils;
import com.ralbetec.babybus.core.util.StringUtils;

import java.io.File;

public class FilePaths {

    public static final String getVideoFilePath(String filePath, String fileName) {
        if (filePath == null || filePath.isEmpty()) {
            filePath = StorageUtils.getDefaultPath();
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(filePath);
        if (!filePath.endsWith("/")) {
            buffer.append(File.separator);
        }
        return buffer.append(StringUtils.encode(fileName)).append(".mp4").toString();
    }

    public static final String getApkFilePath(String filePath, String fileName) {
        if (filePath == null || filePath.isEmpty()) {
            filePath = StorageUtils.getDefaultPath();
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(filePath);
        if (!filePath.endsWith("/")) {
            buffer.append(File.separator);
        }
        return buffer.append(toFileNameComponent(fileName)).append(".apk").toString();
    }

    private static String toFileNameComponent(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Separators become underscores so the name stays inside the directory. A null name
        // returns null, which StringBuffer appends as "null.apk".
        return fileName.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }
}
