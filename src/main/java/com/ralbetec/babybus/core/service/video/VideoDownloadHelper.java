/*
 * Moves a video from the auto-play cache into the download manager, as a download that is already
 * finished. The steps are: look up the VideoCacheBean row; import a SUCCESS task whose save path
 * is built from the task builder's folder and the video id; move the cached file to that path;
 * delete the cache row. If the move fails, the imported task is removed again. Any failure reaches
 * DownloadCallback.onFailed, while success reports nothing.
 */
package com.ralbetec.babybus.core.service.video;

import android.content.Context;

import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.FilePaths;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.core.service.video.callback.DownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves a video of the auto cache to "my downloads": its cached file becomes a finished download
 * task of the video, and the cache record goes.
 */
public class VideoDownloadHelper {

    public static void download(Context context, VideoDetailBean bean, DownloadCallback callback) {
        // The video id as a string serves as both the task id and the file name in the save path.
        String sourceId = String.valueOf(bean.getVideoId());
        try {
            VideoCacheBean cache = VideoCacheDao.getVideoCache(bean.getVideoId());
            if (cache == null) {
                // Throwing here sends "no cache of video N" to the callback through the outer
                // catch.
                throw new IOException("no cache of video " + sourceId);
            }
            String savePath = FilePaths.getVideoFilePath(DownloadManager.DownloadTaskBuilder.getInstance().getSavePath(), sourceId);
            // Imported before the file is moved: the import deletes the file of an earlier task of
            // this video, which has the same path.
            DownloadManager.getInstance().importVideoTask(sourceId, bean.getVideoName(), bean.getVideoImg(),
                    bean.getVideoToken(), bean.getVideoType(), bean.getVideoDefinition(), savePath,
                    cache.getVideoFileLength(), DownloadConstants.DownloadState.SUCCESS);
            try {
                move(new File(cache.getVideoCachePath()), new File(savePath));
            } catch (IOException e) {
                // The task just imported is removed, so no finished task is left pointing at a
                // missing file; the exception is then rethrown for the callback.
                DownloadManager.getInstance().removeTask(DownloadManager.getInstance().getDownloadInfo(sourceId));
                throw e;
            }
            // The cache row is deleted only after the file reached its new path, so a failed move
            // leaves the cache entry in place.
            cache.delete();
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(e.getMessage());
            }
        }
    }

    private static void move(File from, File to) throws IOException {
        // The target folder may not exist yet on a new save path, so it is created first.
        to.getParentFile().mkdirs();
        // renameTo is fast but fails across file systems, for example from internal storage to an
        // SD card; in that case the bytes are copied instead.
        if (from.renameTo(to)) {
            return;
        }
        // try-with-resources closes both streams, even if reading or writing throws, before the
        // source is deleted.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        // The source is deleted only after the copy loop has finished without an exception.
        from.delete();
    }
}
