/*
 * Runs one download on a pool thread and reports it to a DownloadListener on the main thread.
 * run() opens the connection, works out the resume offset from the file already on disk, and
 * copies the body in 8 KB chunks. It hands every state change to post(), which applies the change
 * on the main thread only if the download has not been cancelled. cancel() may be called from any
 * thread, and the copy loop checks the flag once per chunk.
 */
package com.ralbetec.babybus.android.download.engine.http;

import android.os.Handler;
import android.os.Looper;

import com.ralbetec.babybus.android.download.engine.exception.DownloadError;
import com.ralbetec.babybus.android.download.engine.http.callback.DownloadListener;
import com.ralbetec.babybus.android.download.engine.util.DownloadLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The handle of one download (Downloader.downloadApk/downloadMedia) and the job that runs it: an
 * HTTP GET into the target file. With autoResume an existing file is continued with a Range
 * request (206 appends, 200 starts over, 416 means it is complete). The state changes on the main
 * thread right before the matching callback; cancel() tells onCancelled at once and no callback
 * follows it.
 */
public class DownloadConstants<T> implements Runnable {

    /**
     * Gives each state a number; valueOf(int) returns null for an unknown number such as 6.
     */
    public enum DownloadState {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        DownloadState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static DownloadState valueOf(int value) {
            for (DownloadState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Bound to the main looper, so every callback except onCancelled runs on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** onLoading is told at most this often (ms), and once more at the end. */
    private static final long LOADING_INTERVAL = 500;

    private final String url;
    private final String targetPath;
    private final boolean autoResume;
    private final DownloadListener<T> callback;
    /**
     * Volatile because it is written on the main thread or on the cancelling thread and read from
     * any thread.
     */
    private volatile DownloadState state = DownloadState.WAITING;
    private volatile boolean cancelled;

    public DownloadConstants(String url, String targetPath, boolean autoResume, DownloadListener<T> callback) {
        this.url = url;
        this.targetPath = targetPath;
        this.autoResume = autoResume;
        this.callback = callback;
    }

    public DownloadState getState() {
        return state;
    }

    public DownloadListener<T> getCallback() {
        return callback;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Runs onCancelled on the caller's thread, not through the main handler; a second call returns
     * early, so onCancelled fires at most once.
     */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        state = DownloadState.CANCELLED;
        if (callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    public void run() {
        // A handle cancelled while still queued returns here with no callback beyond onCancelled.
        if (cancelled) {
            return;
        }
        post(DownloadState.STARTED, () -> callback.onStart());
        File file = new File(targetPath);
        HttpURLConnection connection = null;
        try {
            // The resume offset is the number of bytes already on disk, or 0 when autoResume is
            // off or no file exists.
            long current = autoResume && file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(withApiHost(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (current > 0) {
                connection.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = connection.getResponseCode();
            // 416 means the requested range starts at or past the end, so the file on disk counts
            // as complete; e.g. a 2048-byte file reports onLoading(2048, 2048) and then onSuccess.
            if (code == 416) {
                success(file, file.length(), file.length());
                return;
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // Only a 206 continues the file; a 200 carries the whole body, so the offset resets to
            // 0 and the stream overwrites the file.
            boolean append = code == 206;
            if (!append) {
                current = 0;
            }
            String length = connection.getHeaderField("Content-Length");
            // The total is the offset plus the remaining length, e.g. 1000 bytes on disk and a
            // Content-Length of 500 give 1500; without the header it is -1, and a malformed value
            // throws and ends in onFailure.
            long total = length == null ? -1 : current + Long.parseLong(length);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                // Starting at 0 makes the first chunk report progress at once.
                long lastTime = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (cancelled) {
                        // Returns without success or failure and leaves the partial file on disk,
                        // which a later autoResume run continues from.
                        return;
                    }
                    out.write(buffer, 0, count);
                    current += count;
                    if (System.currentTimeMillis() - lastTime >= LOADING_INTERVAL) {
                        lastTime = System.currentTimeMillis();
                        loading(total, current);
                    }
                }
            }
            // When the total is unknown, the number of bytes written is reported as both total and
            // current.
            success(file, total < 0 ? current : total, current);
        } catch (Exception e) {
            DownloadLogger.error("download failed: " + url, e);
            // DownloadError keeps the exception as its cause; both arguments carry the same
            // message, which may be null.
            post(DownloadState.FAILURE, () -> callback.onFailure(new DownloadError(e.getMessage(), e), e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * With the system property api.host set, the request goes to that host and port, path and
     * query kept, as ApiClient's requests do.
     */
    private static String withApiHost(String url) {
        String host = System.getProperty("api.host");
        // Replaces only the scheme and the host part up to the first slash, and always with http.
        return host == null || host.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", "http://" + host);
    }

    private void loading(final long total, final long current) {
        post(DownloadState.LOADING, () -> callback.onLoading(total, current, true));
    }

    @SuppressWarnings("unchecked")
    private void success(File file, long total, long current) {
        loading(total, current);
        // The cast assumes T is File, as it is in the handles Downloader creates.
        post(DownloadState.SUCCESS, () -> callback.onSuccess(new DownloadResult<>((T) file)));
    }

    /**
     * The state is written only here and in cancel, so getState lags behind the download thread
     * until the posted task runs.
     */
    private void post(final DownloadState newState, final Runnable call) {
        mainHandler.post(() -> {
            if (!cancelled) {
                state = newState;
                if (callback != null) {
                    call.run();
                }
            }
        });
    }
}
