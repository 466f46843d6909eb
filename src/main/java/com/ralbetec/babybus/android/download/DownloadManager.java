/*
 * Gives the app one lazily created download engine and a global settings object. getInstance
 * builds the manager on its first call with the context from AppContextHolder; the manager
 * constructs a DownloadManagerImpl and runs its init, and every other method forwards unchanged to
 * that implementation. DownloadTaskBuilder is a separate singleton whose chained setters hold the
 * settings.
 */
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

    /**
     * Callback that receives a DownloadDao together with the tasks split into video, APK and audio
     * lists.
     */
    public interface QueryListener {
        void onTasksLoaded(DownloadDao dao, List<DownloadInfo> video, List<DownloadInfo> apk, List<DownloadInfo> audio);
    }

    /**
     * Guarded by the class lock through getInstance; created once and never cleared.
     */
    private static DownloadManager instance;
    private final DownloadApi downloadApi;

    /**
     * Private, so getInstance is the only way to build the engine; init finishes before the
     * instance is assigned, so no caller sees an engine that has not been initialised.
     */
    private DownloadManager(Context context) {
        downloadApi = new DownloadManagerImpl();
        downloadApi.init(context);
    }

    /**
     * Synchronized, so two threads calling at the same moment still create only one engine; every
     * later call returns the same object.
     */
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

    /**
     * Passes the task's save path, file length and state straight to the implementation; its
     * DownloadException reaches the caller unchanged.
     */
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
    public void stopTask(String sourceId) {
        downloadApi.stopTask(sourceId);
    }

    /**
     * The engine's settings: database name and version, the video and APK folders and the video,
     * APK and audio thread counts (setLimits).
     */
    public static class DownloadTaskBuilder {
        /**
         * One builder shared by the whole process, created on the first call to getInstance.
         */
        private static DownloadTaskBuilder instance;

        /**
         * Plain fields with no validation: a database version of 0 or thread counts of 0 are kept
         * exactly as given.
         */
        private String dbName;
        private int dbVersion;
        private String savePath;
        private String apkPath;
        private int videoThreadCount;
        private int apkThreadCount;
        private int audioThreadCount;
        private DownloadDao.UpgradeListener callback;
        private QueryListener listener;

        /**
         * Uses the same synchronized lazy creation as DownloadManager.getInstance, but the two
         * singletons are independent of each other.
         */
        public static synchronized DownloadTaskBuilder getInstance() {
            if (instance == null) {
                instance = new DownloadTaskBuilder();
            }
            return instance;
        }

        /**
         * Each setter stores its value and returns this, so calls chain, e.g.
         * getInstance().setDbName(n).setDbVersion(2).
         */
        public DownloadTaskBuilder setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DownloadTaskBuilder setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DownloadTaskBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public DownloadTaskBuilder setApkPath(String apkPath) {
            this.apkPath = apkPath;
            return this;
        }

        /**
         * Takes three pool sizes in the order video, APK, audio; all three are int, so arguments
         * passed in the wrong order still compile.
         */
        public DownloadTaskBuilder setLimits(int videoThreadCount, int apkThreadCount, int audioThreadCount) {
            this.videoThreadCount = videoThreadCount;
            this.apkThreadCount = apkThreadCount;
            this.audioThreadCount = audioThreadCount;
            return this;
        }

        /**
         * Ends the setter chain by making sure the manager exists; a second call returns the
         * existing manager without building it again.
         */
        public DownloadManager touchManager() {
            return DownloadManager.getInstance();
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getApkPath() {
            return apkPath;
        }

        public int getVideoThreadCount() {
            return videoThreadCount;
        }

        public int getApkThreadCount() {
            return apkThreadCount;
        }

        public int getAudioThreadCount() {
            return audioThreadCount;
        }

        public DownloadDao.UpgradeListener getCallback() {
            return callback;
        }

        public QueryListener getListener() {
            return listener;
        }
    }
}
