/*
 * Deletes a file by File or by path, reporting false instead of throwing.
 */
package com.ralbetec.babybus.core.util;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(File file) {
        // A non-empty directory is not removed, because File.delete returns false for it.
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }
}
