/*
 * Picks the folder for downloaded videos. When the SD-card-first setting is on and a removable
 * volume is present, it uses "video" under the first such volume; otherwise it appends "video" to
 * the default storage path. The result always ends with a separator.
 */
package com.ralbetec.babybus.core.service.video;

import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.ralbetec.babybus.core.util.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * Where downloaded videos are saved: "video" on the SD card when the setting prefers it and one is
 * there, otherwise under the default path.
 */
public class VideoDownloadPaths {

    public static String getSavePath() {
        if (AppSettings.getInstance().isSdCardFirst()) {
            // Only REMOVABLE volumes are listed, and the first one found wins when several are
            // mounted.
            List<StorageUtils.StorageInfo> cards = StorageUtils.getStorageList(StorageUtils.StorageType.REMOVABLE);
            if (!cards.isEmpty()) {
                // With a card path "/mnt/sd" this gives "/mnt/sd/video/".
                return cards.get(0).path + File.separator + "video" + File.separator;
            }
        }
        return StorageUtils.getDefaultPath() + "video" + File.separator;
    }
}
