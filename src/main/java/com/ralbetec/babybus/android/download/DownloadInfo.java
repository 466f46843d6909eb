/*
 * Holds one task's settings and live progress as plain fields with getters and setters.
 * DownloadDao stores every non-static, non-transient field as a column of the same name by
 * reflection, so adding or renaming a field also needs the table changed, because tables are only
 * created when missing. The implicit no-argument constructor is the one EntityHelper.fromCursor
 * calls to rebuild a row, and the private id has no accessor because the DAO reads and writes it
 * through reflection.
 */
package com.ralbetec.babybus.android.download;

import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;

import java.io.File;

/**
 * One download task, kept as a row of DownloadDao's table (id is its key). The handler is the
 * running download and is not stored.
 */
public class DownloadInfo {

    /**
     * Each type carries a fixed number; value() and valueOf(int) convert in both directions, e.g.
     * 1 maps to APK.
     */
    public enum DownloadType {
        VIDEO(0), APK(1), AUDIO(2);

        private final int value;

        DownloadType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Searches the three constants in order; an unknown number such as 3 returns null rather
         * than throwing, so callers must handle null.
         */
        public static DownloadType valueOf(int value) {
            for (DownloadType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Row key written by DownloadDao.save from the insert; it stays 0 until then, which
     * saveOrUpdate treats as not yet stored.
     */
    private int id;
    private String downloadUrl;
    /**
     * Stored as 1 or 0 in an INTEGER column and read back as true for any non-zero value.
     */
    private boolean autoRename;
    private boolean autoResume;
    private DownloadType type;
    private String fileName;
    private String fileSavePath;
    private String iconPath;
    private String sourceId;
    private String videoToken;
    private String videoName;
    private int videoType;
    private String videoDefinition;
    private String packageName;
    private String page;
    private String pageMsg;
    private long fileLength;
    private long progress;
    private long speed;
    /**
     * Separate from the handler's own state and not updated by it; it changes only through
     * setState or when a row is loaded.
     */
    private DownloadConstants.DownloadState state;
    /**
     * Being transient keeps it out of the table and out of fromCursor, so a task read back from
     * DownloadDao has a null handler until one is set.
     */
    private transient DownloadConstants<File> handler;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public DownloadType getType() {
        return type;
    }

    public void setType(DownloadType type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoDefinition() {
        return videoDefinition;
    }

    public void setVideoDefinition(String videoDefinition) {
        this.videoDefinition = videoDefinition;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageMsg(String pageMsg) {
        this.pageMsg = pageMsg;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public DownloadConstants.DownloadState getState() {
        return state;
    }

    public void setState(DownloadConstants.DownloadState state) {
        this.state = state;
    }

    public DownloadConstants<File> getHandler() {
        return handler;
    }

    public void setHandler(DownloadConstants<File> handler) {
        this.handler = handler;
    }
}
