package com.ralbetec.babybus.android.download;

import android.content.Context;

import com.ralbetec.babybus.android.download.engine.DownloadDao;
import com.ralbetec.babybus.android.download.engine.exception.DownloadException;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.download.engine.http.callback.DownloadListener;
import com.ralbetec.babybus.core.AppContextHolder;

import java.io.File;
import java.util.List;

/**
 * The download engine for the app's pages. It starts on first use with the settings of
 * DownloadTaskBuilder, which the start-up sets and ends with touchManager().
 */
public class DownloadManager {

    public interface QueryListener {
        void onTasksLoaded(DownloadDao dao, List<DownloadInfo> video, List<DownloadInfo> apk, List<DownloadInfo> audio);
    }

    private static DownloadManager instance;
    private final DownloadApi downloadApi;

    private DownloadManager(Context context) {
        downloadApi = new DownloadManagerImpl();
        downloadApi.init(context);
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(AppContextHolder.getContext());
        }
        return instance;
    }

    public DownloadInfo getDownloadInfo(String sourceId) {
        return downloadApi.getDownloadInfo(sourceId);
    }

    public List<DownloadInfo> queryTasks(DownloadInfo.DownloadType downloadType) {
        return downloadApi.queryTasks(downloadType);
    }

    public boolean addVideoDownloadTask(String sourceId, String videoTitle, String iconUrl, String videoUrl,
                                        String videoToken, int videoType, String definition) {
        return downloadApi.addVideoDownloadTask(sourceId, videoTitle, iconUrl, videoUrl, videoToken, videoType, definition);
    }

    public boolean addApkDownloadTask(String iconUrl, String pkgName, String apkUrl, String apkTitle, String page,
                                      String pageMsg) {
        return downloadApi.addApkDownloadTask(iconUrl, pkgName, apkUrl, apkTitle, page, pageMsg);
    }

    public void importVideoTask(String sourceId, String videoTitle, String iconUrl, String videoToken, int videoType,
                                String currDefinition, String savePath, long fileLength,
                                DownloadConstants.DownloadState downloadState) throws DownloadException {
        downloadApi.importVideoTask(sourceId, videoTitle, iconUrl, videoToken, videoType, currDefinition, savePath,
                fileLength, downloadState);
    }

    public void resumeTask(DownloadInfo downloadInfo, DownloadListener<File> listener) {
        downloadApi.resumeTask(downloadInfo, listener);
    }

    /**
     * Deletes the task: its download, its row and its file.
     */
    public void removeTask(DownloadInfo downloadInfo) {
        downloadApi.removeTask(downloadInfo);
    }

    /**
     * Pauses a running video task.
     */
    public void removeTask(String sourceId) {
        downloadApi.removeTask(sourceId);
    }

    /**
     * The engine's settings: database name (url) and version (type), the video and APK folders
     * (savePath, fileName) and the video, APK and audio thread counts (setLimits).
     */
    public static class DownloadTaskBuilder {
        private static DownloadTaskBuilder instance;

        private String url;
        private int type;
        private String savePath;
        private String fileName;
        private int priority;
        private int threadCount;
        private int retryCount;
        private DownloadDao.UpgradeListener callback;
        private QueryListener listener;

        public static synchronized DownloadTaskBuilder getInstance() {
            if (instance == null) {
                instance = new DownloadTaskBuilder();
            }
            return instance;
        }

        public DownloadTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadTaskBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public DownloadTaskBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public DownloadTaskBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadTaskBuilder setLimits(int priority, int threadCount, int retryCount) {
            this.priority = priority;
            this.threadCount = threadCount;
            this.retryCount = retryCount;
            return this;
        }

        public DownloadManager touchManager() {
            return DownloadManager.getInstance();
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getFileName() {
            return fileName;
        }

        public int getPriority() {
            return priority;
        }

        public int getThreadCount() {
            return threadCount;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public DownloadDao.UpgradeListener getCallback() {
            return callback;
        }

        public QueryListener getListener() {
            return listener;
        }
    }
}
