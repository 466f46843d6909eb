/*
 * Runs each download handle on one of two static pools shared by every Downloader instance, so
 * resizing through one instance affects all of them. The download methods create a
 * DownloadConstants, queue it and return it at once, so the caller can cancel or watch the
 * download while it waits.
 */
package com.ralbetec.babybus.android.download.engine;

import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.download.engine.http.callback.DownloadListener;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts downloads on two shared pools, one for APKs and one for media (video and audio). A
 * download waits in its pool's queue (WAITING) until a thread is free.
 */
public class Downloader {

    private static final ThreadPoolExecutor apkPool = newPool();
    private static final ThreadPoolExecutor mediaPool = newPool();

    /**
     * Three core and three maximum threads with an unbounded queue, so the pool never grows past
     * its core size and extra jobs wait in the queue; threads are daemons named download, and with
     * core time-out on they end after 30 idle seconds.
     */
    private static ThreadPoolExecutor newPool() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                r -> {
                    Thread thread = new Thread(r, "download");
                    thread.setDaemon(true);
                    return thread;
                });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * A size of 0 or less keeps the pool as it is.
     */
    private static void resize(ThreadPoolExecutor pool, int size) {
        if (size <= 0) {
            return;
        }
        // The order keeps core from ever rising above max: growing from 3 to 5 raises max first,
        // and shrinking from 3 to 2 lowers core first, because setMaximumPoolSize below the
        // current core size throws IllegalArgumentException.
        if (size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
    }

    public void setApkThreadPoolSize(int size) {
        resize(apkPool, size);
    }

    public void setMediaThreadPoolSize(int size) {
        resize(mediaPool, size);
    }

    /**
     * autoRename is accepted for the callers' sake; the file is always written to targetPath.
     */
    public DownloadConstants<File> downloadApk(String url, String targetPath, boolean autoResume, boolean autoRename,
                                               DownloadListener<File> callback) {
        DownloadConstants<File> handler = new DownloadConstants<>(url, targetPath, autoResume, callback);
        apkPool.execute(handler);
        return handler;
    }

    public DownloadConstants<File> downloadMedia(String url, String targetPath, boolean autoResume, boolean autoRename,
                                                 DownloadListener<File> callback) {
        DownloadConstants<File> handler = new DownloadConstants<>(url, targetPath, autoResume, callback);
        mediaPool.execute(handler);
        return handler;
    }
}
