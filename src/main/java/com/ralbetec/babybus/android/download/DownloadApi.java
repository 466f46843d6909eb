/*
 * Declares the download engine's operations, with tasks identified by their sourceId: adding video
 * and APK tasks, importing a video task with a save path, length and state, resuming with a
 * listener, stopping, removing, and listing tasks by type. DownloadManager creates one
 * implementation, calls init with a Context before anything else, and forwards each of its public
 * calls to it unchanged.
 */
package com.ralbetec.babybus.android.download;

import android.content.Context;

import com.ralbetec.babybus.android.download.engine.exception.DownloadException;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.download.engine.http.callback.DownloadListener;

import java.io.File;
import java.util.List;

/**
 * What the download engine offers; DownloadManagerImpl does it, DownloadManager hands it on.
 */
public interface DownloadApi {

    void init(Context context);

    DownloadInfo getDownloadInfo(String sourceId);

    boolean addVideoDownloadTask(String sourceId, String videoTitle, String iconUrl, String videoUrl,
                                 String videoToken, int videoType, String definition);

    boolean addApkDownloadTask(String iconUrl, String pkgName, String apkUrl, String apkTitle, String page,
                               String pageMsg);

    void importVideoTask(String sourceId, String videoTitle, String iconUrl, String videoToken, int videoType,
                         String currDefinition, String savePath, long fileLength,
                         DownloadConstants.DownloadState downloadState) throws DownloadException;

    void resumeTask(DownloadInfo downloadInfo, DownloadListener<File> listener);

    void removeTask(DownloadInfo downloadInfo);

    List<DownloadInfo> queryTasks(DownloadInfo.DownloadType downloadType);

    void stopTask(String sourceId);
}
