/*
 * Keeps an in-memory registry of download tasks split into video, APK and audio lists plus one
 * combined list, with every change mirrored to a database through DownloadDao. init must run
 * before any other method, since it creates the lists, the DAO and the thread counts they rely on.
 * Adding a task starts a Downloader, stores the returned handler and its state on the
 * DownloadInfo, appends the task to its lists, posts a DownloadEvent on EventBus and saves the
 * row. From then on DownloadTaskCallback relays each engine callback: it copies the handler's
 * state onto the task, posts an event, persists the task and forwards the call to an outer
 * listener. Removing a task cancels its handler, deletes its row, drops it from the lists and
 * deletes its file.
 */
package com.ralbetec.babybus.android.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralbetec.babybus.android.download.engine.Downloader;
import com.ralbetec.babybus.android.download.engine.DownloadDao;
import com.ralbetec.babybus.android.download.engine.db.converter.TypeConverter;
import com.ralbetec.babybus.android.download.engine.db.converter.TypeConverterRegistry;
import com.ralbetec.babybus.android.download.engine.db.sqlite.ColumnType;
import com.ralbetec.babybus.android.download.engine.db.sqlite.EntityHelper;
import com.ralbetec.babybus.android.download.engine.exception.DownloadException;
import com.ralbetec.babybus.android.download.engine.exception.DownloadError;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants.DownloadState;
import com.ralbetec.babybus.android.download.engine.http.DownloadResult;
import com.ralbetec.babybus.android.download.engine.http.callback.DownloadListener;
import com.ralbetec.babybus.android.download.engine.util.DownloadLogger;
import com.ralbetec.babybus.core.util.FileUtils;
import com.ralbetec.babybus.core.util.LogUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The type lists and allTasks must be changed together: the add methods append to both, and
 * removeTaskFromList removes from both.
 */
public class DownloadManagerImpl implements DownloadApi {
    /**
     * After init this also holds loaded rows whose type is none of VIDEO, APK or AUDIO; those rows
     * appear in no type list, so queryTasks, removeTask and the lookups never reach them.
     */
    private List<DownloadInfo> allTasks;
    private List<DownloadInfo> videoTasks;
    private List<DownloadInfo> apkTasks;
    private List<DownloadInfo> audioTasks;

    /**
     * Read once in init; each new Downloader is given the count for its task type, and a later
     * settings change has no effect until init runs again.
     */
    private int videoThreadCount;
    private int apkThreadCount;
    private int audioThreadCount;

    private DownloadManager.DownloadTaskBuilder downloadSettings;
    private DownloadDao downloadDao;
    private DownloadManager.QueryListener taskListener;

    @Override
    public void init(Context context) {
        // Registered before the DAO is created and any row is read, so both enum fields go through
        // the INTEGER converters defined at the end of this class.
        TypeConverterRegistry.register(DownloadConstants.DownloadState.class, new DownloadStateConverter());
        TypeConverterRegistry.register(DownloadInfo.DownloadType.class, new DownloadTypeConverter());

        downloadSettings = DownloadManager.DownloadTaskBuilder.getInstance();

        videoThreadCount = downloadSettings.getVideoThreadCount();
        apkThreadCount = downloadSettings.getApkThreadCount();
        audioThreadCount = downloadSettings.getAudioThreadCount();

        downloadDao = DownloadDao.create(context, downloadSettings.getDbName(), downloadSettings.getDbVersion(),
                downloadSettings.getCallback());
        // If findAll throws, the engine starts with empty lists, and the listener below is still
        // called with them.
        try {
            // A null result is replaced by an empty list below, so allTasks is never null once
            // init returns.
            allTasks = downloadDao.findAll(EntityHelper.from(DownloadInfo.class));
            videoTasks = new ArrayList<>();
            apkTasks = new ArrayList<>();
            audioTasks = new ArrayList<>();
            if (allTasks == null) {
                allTasks = new ArrayList<>();
            }
            // Sorting by type keeps each type list a subset of allTasks.
            for (DownloadInfo downloadInfo : allTasks) {
                if (downloadInfo.getType() == DownloadInfo.DownloadType.VIDEO) {
                    videoTasks.add(downloadInfo);
                } else if (downloadInfo.getType() == DownloadInfo.DownloadType.APK) {
                    apkTasks.add(downloadInfo);
                } else if (downloadInfo.getType() == DownloadInfo.DownloadType.AUDIO) {
                    audioTasks.add(downloadInfo);
                }
            }
        } catch (DownloadException e) {
            DownloadLogger.error(e.getMessage(), e);
            allTasks = new ArrayList<>();
            videoTasks = new ArrayList<>();
            apkTasks = new ArrayList<>();
            audioTasks = new ArrayList<>();
        }
        // The listener gets the same list objects this class keeps changing, not copies, so later
        // adds and removes show up in what it holds.
        taskListener = downloadSettings.getListener();
        if (taskListener != null) {
            taskListener.onTasksLoaded(downloadDao, videoTasks, apkTasks, audioTasks);
        }
    }

    @Override
    public DownloadInfo getDownloadInfo(String sourceId) {
        // Only videoTasks is searched, so an APK or audio task is never found here even with a
        // matching source id. A null or empty id returns null, and with duplicate ids the first
        // match wins. Any exception thrown while iterating is printed and null is returned.
        if (!TextUtils.isEmpty(sourceId)) {
            try {
                for (DownloadInfo task : videoTasks) {
                    if (sourceId.equals(task.getSourceId())) {
                        return task;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Matches on package name only in apkTasks; a null or empty name returns null.
     */
    public DownloadInfo getApkDownloadInfo(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            for (DownloadInfo task : apkTasks) {
                if (pkgName.equals(task.getPackageName())) {
                    return task;
                }
            }
        }
        return null;
    }

    @Override
    public boolean addVideoDownloadTask(String sourceId, String videoTitle, String iconUrl, String videoUrl,
                                        String videoToken, int videoType, String definition) {
        // True only when a new task is created and addTask succeeds. Resuming an existing task, or
        // finding one in any other state, returns false.
        boolean isAdd = false;
        // Only null is rejected here; an empty URL goes on to addTask.
        if (videoUrl == null) {
            return false;
        }
        DownloadInfo downloadInfo = getDownloadInfo(sourceId);
        if (downloadInfo != null) {
            // Only FAILURE and CANCELLED tasks restart; a task in any other state is left as it
            // is.
            switch (downloadInfo.getState()) {
                case FAILURE:
                case CANCELLED:
                    // The old handler's callback is passed on so the outer listener survives the
                    // restart; the DownloadTaskCallback constructor unwraps it.
                    DownloadConstants<File> handler = downloadInfo.getHandler();
                    if (handler != null) {
                        resumeTask(downloadInfo, handler.getCallback());
                        break;
                    }
                    resumeTask(downloadInfo, null);
                    break;
            }
        } else {//未在下载列表
            // The path is built from sourceId, so a new task for the same id always writes to the
            // same file. Any file already there is deleted so the new download does not start from
            // leftover bytes.
            String savePath = FilePaths.getVideoFilePath(downloadSettings.getSavePath(), sourceId);
            LogUtils.log("test", "addVideoDownloadTask=" + savePath);
            File saveFile = new File(savePath);
            if (saveFile.exists()) {
                saveFile.delete();
            }
            downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadUrl(videoUrl);
            downloadInfo.setAutoRename(false);
            downloadInfo.setAutoResume(true);
            downloadInfo.setType(DownloadInfo.DownloadType.VIDEO);
            downloadInfo.setFileName(sourceId);
            downloadInfo.setFileSavePath(savePath);
            downloadInfo.setIconPath(iconUrl);
            downloadInfo.setSourceId(sourceId);
            downloadInfo.setVideoToken(videoToken);
            downloadInfo.setVideoName(videoTitle);
            downloadInfo.setVideoType(videoType);
            downloadInfo.setVideoDefinition(definition);
            // A DownloadException from starting the download or saving the row is swallowed, and
            // false is returned.
            try {
                addTask(downloadInfo);
                isAdd = true;
            } catch (DownloadException e) {
            }
        }
        return isAdd;
    }

    @Override
    public boolean addApkDownloadTask(String iconUrl, String pkgName, String apkUrl, String apkTitle, String page,
                                      String pageMsg) {
        // Same result rules as addVideoDownloadTask, except that a null or empty apkUrl returns
        // false without a lookup.
        boolean isAdd = false;
        // 需要下载
        if (!TextUtils.isEmpty(apkUrl)) {
            DownloadInfo downloadInfo = getApkDownloadInfo(pkgName);
            if (downloadInfo != null) {
                switch (downloadInfo.getState()) {
                    case FAILURE:
                    case CANCELLED:
                        // 此时启动下载
                        DownloadConstants<File> handler = downloadInfo.getHandler();
                        if (handler != null) {
                            resumeTask(downloadInfo, handler.getCallback());
                        } else {
                            resumeTask(downloadInfo, null);
                        }
                        break;
                }
            } else {
                // The lookup above is by package name, but the file is named after apkTitle, so
                // two packages that share a title write to the same path.
                String savePath = FilePaths.getApkFilePath(downloadSettings.getApkPath(), apkTitle);
                File saveFile = new File(savePath);
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                downloadInfo = new DownloadInfo();
                downloadInfo.setDownloadUrl(apkUrl);
                downloadInfo.setAutoRename(false);
                downloadInfo.setAutoResume(true);
                downloadInfo.setType(DownloadInfo.DownloadType.APK);
                downloadInfo.setFileName(apkTitle);
                downloadInfo.setFileSavePath(savePath);
                downloadInfo.setIconPath(iconUrl);
                downloadInfo.setPackageName(pkgName);
                downloadInfo.setPage(page);
                downloadInfo.setPageMsg(pageMsg);
                try {
                    addTask(downloadInfo);
                    isAdd = true;
                } catch (DownloadException e) {
                    e.printStackTrace();
                }
            }
        }
        return isAdd;
    }

    /**
     * A task whose type is none of the three is ignored: nothing is started, saved or thrown.
     */
    public void addTask(DownloadInfo downloadInfo) throws DownloadException {
        if (downloadInfo.getType() == DownloadInfo.DownloadType.VIDEO) {
            addVideoTask(downloadInfo);
        } else if (downloadInfo.getType() == DownloadInfo.DownloadType.APK) {
            addApkTask(downloadInfo);
        } else if (downloadInfo.getType() == DownloadInfo.DownloadType.AUDIO) {
            addAudioTask(downloadInfo);
        }
    }

    /**
     * The handler is stored on the task before it joins the lists, so callbacks and stopTask can
     * reach it. The event is posted before the save, so if save throws the task is already listed
     * and downloading. The third and fourth downloadApk arguments are fixed to true and false,
     * matching the auto-resume and auto-rename flags the callers set.
     */
    private void addApkTask(DownloadInfo downloadInfo) throws DownloadException {
        Downloader apkDownloader = new Downloader();
        apkDownloader.setApkThreadPoolSize(apkThreadCount);
        DownloadConstants<File> handler = apkDownloader.downloadApk(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), true, false, new DownloadTaskCallback
                (downloadInfo, null));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        apkTasks.add(downloadInfo);
        allTasks.add(downloadInfo);
        //发事件

        EventBus.getDefault().post(new DownloadEvent(downloadInfo));

        downloadDao.save(downloadInfo);
    }

    /**
     * Same steps as addApkTask, but through downloadMedia with the video thread count.
     */
    private void addVideoTask(DownloadInfo downloadInfo) throws DownloadException {
        Downloader videoDownloader = new Downloader();
        videoDownloader.setMediaThreadPoolSize(videoThreadCount);
        DownloadConstants<File> handler = videoDownloader.downloadMedia(downloadInfo.getDownloadUrl(), downloadInfo
                .getFileSavePath(), true, false, new DownloadTaskCallback(downloadInfo, null));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        videoTasks.add(downloadInfo);
        allTasks.add(downloadInfo);
        //发事件

        EventBus.getDefault().post(new DownloadEvent(downloadInfo));

        downloadDao.save(downloadInfo);
    }

    /**
     * Same steps as addVideoTask, but with the audio thread count and the audio lists.
     */
    private void addAudioTask(DownloadInfo downloadInfo) throws DownloadException {
        Downloader downloader = new Downloader();
        downloader.setMediaThreadPoolSize(audioThreadCount);
        DownloadConstants<File> handler = downloader.downloadMedia(downloadInfo.getDownloadUrl(), downloadInfo
                .getFileSavePath(), true, false, new DownloadTaskCallback(downloadInfo, null));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        audioTasks.add(downloadInfo);
        allTasks.add(downloadInfo);
        //发事件

        EventBus.getDefault().post(new DownloadEvent(downloadInfo));

        downloadDao.save(downloadInfo);
    }

    /**
     * Registers a video file that is already on disk without starting a download. Any task with
     * the same source id is removed first, which cancels it, deletes its row and deletes the file
     * at its save path, so when that path equals savePath the imported file is deleted too. The
     * new entry has no handler and no download URL.
     */
    @Override
    public void importVideoTask(String sourceId, String videoTitle, String iconUrl, String videoToken,
                  int videoType, String currDefinition, String savePath, long fileLength, DownloadState downloadState) throws DownloadException {
        DownloadInfo downloadInfo = getDownloadInfo(sourceId);
        removeTask(downloadInfo);
        downloadInfo = new DownloadInfo();
        downloadInfo.setAutoRename(false);
        downloadInfo.setAutoResume(true);
        downloadInfo.setType(DownloadInfo.DownloadType.VIDEO);
        downloadInfo.setFileName(sourceId);
        downloadInfo.setFileSavePath(savePath);
        downloadInfo.setIconPath(iconUrl);
        downloadInfo.setSourceId(sourceId);
        downloadInfo.setVideoToken(videoToken);
        downloadInfo.setVideoName(videoTitle);
        downloadInfo.setVideoType(videoType);
        downloadInfo.setVideoDefinition(currDefinition);
        downloadInfo.setFileLength(fileLength);
        // Progress is set equal to the length, so the entry shows the whole file as received; the
        // state comes from the caller unchanged.
        downloadInfo.setProgress(fileLength);
        downloadInfo.setState(downloadState);
        videoTasks.add(downloadInfo);
        allTasks.add(downloadInfo);
        //发事件

        EventBus.getDefault().post(new DownloadEvent(downloadInfo));

        downloadDao.save(downloadInfo);
    }

    /**
     * Nothing happens when the task has no download URL, which is the case for imported tasks.
     */
    @Override
    public void resumeTask(DownloadInfo downloadInfo, DownloadListener<File> listener) {
        if (!TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
            if (downloadInfo.getType() == DownloadInfo.DownloadType.VIDEO) {
                resumeVideoTask(downloadInfo, listener);
            } else if (downloadInfo.getType() == DownloadInfo.DownloadType.APK) {
                resumeApkTask(downloadInfo, listener);
            } else if (downloadInfo.getType() == DownloadInfo.DownloadType.AUDIO) {
                resumeAudioTask(downloadInfo, listener);
            }
            // The listener's onStart runs here once the downloader is started.
            // DownloadTaskCallback.onStart also forwards to the same listener when the engine
            // reports a start.
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    /**
     * Unlike addApkTask, this uses the task's stored auto-resume and auto-rename flags. It uses
     * saveOrUpdate because the row usually exists already.
     */
    private void resumeApkTask(DownloadInfo downloadInfo, DownloadListener<File> listener) {
        Downloader apkDownloader = new Downloader();
        apkDownloader.setApkThreadPoolSize(apkThreadCount);

        DownloadConstants<File> handler = apkDownloader.downloadApk(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(),
                new DownloadTaskCallback(downloadInfo, listener));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        try {
            downloadDao.saveOrUpdate(downloadInfo);
        } catch (DownloadException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as resumeApkTask, but through downloadMedia with the video thread count.
     */
    private void resumeVideoTask(DownloadInfo downloadInfo, DownloadListener<File> listener) {
        Downloader videoDownloader = new Downloader();
        videoDownloader.setMediaThreadPoolSize(videoThreadCount);
        DownloadConstants<File> handler = videoDownloader.downloadMedia(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(),
                new DownloadTaskCallback(downloadInfo, listener));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        try {
            downloadDao.saveOrUpdate(downloadInfo);
        } catch (DownloadException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as resumeVideoTask, with the audio thread count; a failed save is swallowed
     * without being logged.
     */
    private void resumeAudioTask(DownloadInfo downloadInfo, DownloadListener<File> listener) {
        Downloader downloader = new Downloader();
        downloader.setMediaThreadPoolSize(audioThreadCount);
        DownloadConstants<File> handler = downloader.downloadMedia(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(),
                new DownloadTaskCallback(downloadInfo, listener));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        try {
            downloadDao.saveOrUpdate(downloadInfo);
        } catch (DownloadException e) {
        }
    }

    @Override
    public void removeTask(DownloadInfo downloadInfo) {
        // A null task or a task of another type is ignored.
        if (downloadInfo != null) {
            if (downloadInfo.getType() == DownloadInfo.DownloadType.VIDEO) {
                removeTaskFromList(downloadInfo, videoTasks);
            } else if (downloadInfo.getType() == DownloadInfo.DownloadType.APK) {
                removeTaskFromList(downloadInfo, apkTasks);
            } else if (downloadInfo.getType() == DownloadInfo.DownloadType.AUDIO) {
                removeTaskFromList(downloadInfo, audioTasks);
            }
        }
    }

    private void removeTaskFromList(DownloadInfo downloadInfo, List<DownloadInfo> downloadInfoList) {
        // The handler is cancelled first so the engine stops writing before the file is deleted.
        // This happens even when the task is not found in the list below.
        DownloadConstants<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            if (!handler.isCancelled()) {
                handler.cancel();
            }
        }
        // Only a task found in the list is removed. The row is deleted first; if that throws, the
        // task stays listed and its file stays on disk.
        if (downloadInfoList.contains(downloadInfo)) {
            try {
                downloadDao.delete(downloadInfo);
                downloadInfoList.remove(downloadInfo);
                allTasks.remove(downloadInfo);
                FileUtils.deleteFile(downloadInfo.getFileSavePath());
            } catch (DownloadException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找不到的话，返回null
     */
    @Override
    public List<DownloadInfo> queryTasks(DownloadInfo.DownloadType downloadType) {
        // Returns the live list, not a copy, so callers see later changes and any change they make
        // alters this registry. Any other type, including null, returns null.
        return downloadType == DownloadInfo.DownloadType.VIDEO ? videoTasks : downloadType == DownloadInfo.DownloadType.APK ? apkTasks :
                downloadType == DownloadInfo.DownloadType.AUDIO ? audioTasks : null;
    }

    //停止正在下载的视频
    @Override
    public void stopTask(String sourceId) {
        // Only a running video task is stopped. The entry, its database row and
        // its file all remain. Tasks in any state other than LOADING, WAITING or STARTED are left
        // untouched.
        if (!TextUtils.isEmpty(sourceId)) {
            DownloadInfo downloadInfo = getDownloadInfo(sourceId);
            if (downloadInfo != null && (downloadInfo.getState() == DownloadState.LOADING || downloadInfo.getState() ==
                    DownloadState.WAITING || downloadInfo.getState() == DownloadState.STARTED)) {
                try {
                    stopTask(downloadInfo);
                } catch (DownloadException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With a live handler only cancel is called, and the new state arrives later through
     * onCancelled. Without one the state is set by hand: APK tasks become FAILURE and all others
     * CANCELLED, the two states the add methods treat as restartable. A save failure is thrown to
     * the caller.
     */
    public void stopTask(DownloadInfo downloadInfo) throws DownloadException {
        if (downloadInfo != null) {
            if (downloadInfo.getState() == DownloadState.LOADING || downloadInfo.getState() ==
                    DownloadState.WAITING || downloadInfo.getState() == DownloadState.STARTED) {
                DownloadConstants<File> handler = downloadInfo.getHandler();
                if (handler != null && !handler.isCancelled()) {
                    handler.cancel();
                } else {//手动改任务状态
                    if (downloadInfo.getType() == DownloadInfo.DownloadType.APK) {
                        downloadInfo.setState(DownloadState.FAILURE);
                    } else {
                        downloadInfo.setState(DownloadState.CANCELLED);
                    }
                }
                downloadDao.saveOrUpdate(downloadInfo);
            }
        }
    }

    /**
     * Wraps an optional outer listener. Each callback first updates the task's state, speed or
     * progress, then posts a DownloadEvent and saves the task, and only then forwards to the
     * listener. A save error is logged and does not stop the forwarding.
     */
    public class DownloadTaskCallback extends DownloadListener<File> {
        /**
         * Time and progress from the previous callback, used to work out speed in onLoading.
         */
        long interval = 0;
        long lastTime = 0;
        long lastProgress = 0;

        private DownloadInfo task;
        private DownloadListener<File> listener;

        private DownloadTaskCallback(DownloadInfo task, DownloadListener<File> listener) {
            // A restart hands on the old task callback; its own listener is kept, not the callback.
            this.listener = listener instanceof DownloadTaskCallback ? ((DownloadTaskCallback) listener).listener : listener;
            this.task = task;
        }

        @Override
        public void onStart() {
            LogUtils.log("download", "start");
            // Sets the starting time, so the first onLoading measures its interval from the start.
            lastTime = System.currentTimeMillis();
            DownloadConstants<File> handler = task.getHandler();
            task.setSpeed(0);
            if (handler != null) {
                task.setState(handler.getState());
            }
            try {
                //发事件

                EventBus.getDefault().post(new DownloadEvent(task));

                downloadDao.saveOrUpdate(task);
            } catch (DownloadException e) {
                DownloadLogger.error(e.getMessage(), e);
            }
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onCancelled() {
            LogUtils.log("download", "onCancelled");
            DownloadConstants<File> handler = task.getHandler();
            task.setSpeed(0);
            if (handler != null) {
                task.setState(handler.getState());
            }
            try {
                //发事件

                EventBus.getDefault().post(new DownloadEvent(task));

                downloadDao.saveOrUpdate(task);
            } catch (DownloadException e) {
                DownloadLogger.error(e.getMessage(), e);
            }
            if (listener != null) {
                listener.onCancelled();
            }
        }

        @Override
        public void onLoading(long totalLength, long progress, boolean isDownloading) {
            LogUtils.log("download", "onLoading");
            DownloadConstants<File> handler = task.getHandler();
            if (handler != null) {
                task.setState(handler.getState());
            }
            task.setFileLength(totalLength);
            task.setProgress(progress);
            // The interval is in milliseconds since the last onStart or onLoading on this
            // callback.
            interval = System.currentTimeMillis() - lastTime;
            lastTime = System.currentTimeMillis();
            // A new callback is made on every resume with lastProgress at 0, so its first reading
            // counts all progress so far as loaded in that interval.
            long loaded = task.getProgress() - lastProgress;
            // Integer division runs before the multiply, so speed is whole bytes per millisecond
            // times 1000. For example 1500 bytes in 1000 ms gives 1 × 1000 = 1000, and 500 bytes
            // in 1000 ms gives 0. A zero interval gives 0 rather than dividing by zero.
            long speed = 0 == interval ? 0 : loaded / interval * 1000;
            lastProgress = task.getProgress();
            task.setSpeed(speed);
            // Every progress callback posts an event and writes the row.
            try {
                //发事件

                EventBus.getDefault().post(new DownloadEvent(task));

                downloadDao.saveOrUpdate(task);
            } catch (DownloadException e) {
                DownloadLogger.error(e.getMessage(), e);
            }
            if (listener != null) {
                listener.onLoading(totalLength, progress, isDownloading);
            }
        }

        @Override
        public void onSuccess(DownloadResult<File> downloadResult) {
            LogUtils.log("download", "onSuccess");
            DownloadConstants<File> handler = task.getHandler();
            task.setSpeed(0);
            if (handler != null) {
                task.setState(handler.getState());
            }
            try {
                //发事件

                EventBus.getDefault().post(new DownloadEvent(task));

                downloadDao.saveOrUpdate(task);
            } catch (DownloadException e) {
                DownloadLogger.error(e.getMessage(), e);
            }
            if (listener != null) {
                listener.onSuccess(downloadResult);
            }
        }

        @Override
        public void onFailure(DownloadError e, String detailedMessage) {
            LogUtils.log("download", "onFailure");
            DownloadConstants<File> handler = task.getHandler();
            task.setSpeed(0);
            if (handler != null) {
                // A failed video task is recorded as CANCELLED instead of the handler's state when
                // getNetworkType returns "0". Both states let addVideoDownloadTask restart it.
                // With no handler, the state is not changed.
                if (task.getType() == DownloadInfo.DownloadType.VIDEO && "0".equals(NetworkUtils.getNetworkType())) {
                    task.setState(DownloadState.CANCELLED);
                } else {
                    task.setState(handler.getState());
                }
            }
            try {
                //发事件

                EventBus.getDefault().post(new DownloadEvent(task));

                downloadDao.saveOrUpdate(task);
            } catch (DownloadException ex) {
                DownloadLogger.error(ex.getMessage(), ex);
            }
            if (listener != null) {
                listener.onFailure(e, detailedMessage);
            }
        }
    }

    /**
     * Stores DownloadState as its integer value(). Cursor reads go back through valueOf(int),
     * while fromString uses the String overload of valueOf, and null text gives null.
     */
    private class DownloadStateConverter implements TypeConverter<DownloadState> {

        @Override
        public ColumnType getColumnType() {
            return ColumnType.INTEGER;
        }

        @Override
        public DownloadState fromCursor(Cursor cursor, int index) {
            return DownloadState.valueOf(cursor.getInt(index));
        }

        @Override
        public DownloadState fromString(String dbValue) {
            return dbValue == null ? null : DownloadState.valueOf(dbValue);
        }

        @Override
        public Object toColumnValue(DownloadState fieldValue) {
            return fieldValue.value();
        }
    }

    /**
     * Same integer mapping as DownloadStateConverter, applied to DownloadType.
     */
    private class DownloadTypeConverter implements TypeConverter<DownloadInfo.DownloadType> {

        @Override
        public ColumnType getColumnType() {
            return ColumnType.INTEGER;
        }

        @Override
        public DownloadInfo.DownloadType fromCursor(Cursor cursor, int index) {
            return DownloadInfo.DownloadType.valueOf(cursor.getInt(index));
        }

        @Override
        public DownloadInfo.DownloadType fromString(String dbValue) {
            return dbValue == null ? null : DownloadInfo.DownloadType.valueOf(dbValue);
        }

        @Override
        public Object toColumnValue(DownloadInfo.DownloadType fieldValue) {
            return fieldValue.value();
        }
    }

}
