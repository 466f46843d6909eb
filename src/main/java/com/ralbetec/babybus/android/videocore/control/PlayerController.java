/*
 * Drives one MediaPlayer for the object's whole life. play() resets it and prepares a new path
 * asynchronously, start() and pause() set playWhenReady, and the MediaPlayer callbacks move
 * playbackState and notify OnPlayListener. The surface comes from the attached view's TextureView
 * and is handed over whether the surface or the source arrives first. While playing, a main-looper
 * ticker samples received bytes and asks the interceptors every second. attachView registers a
 * connectivity receiver that only release() unregisters, so release() must be called when the
 * controller is done; afterwards play(), stop() and release() do nothing.
 */
package com.ralbetec.babybus.android.videocore.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.Surface;
import android.view.TextureView;

import com.ralbetec.babybus.android.videocore.exception.VideoException;
import com.ralbetec.babybus.android.videocore.widget.SimpleExoPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays one video at a time through MediaPlayer on the TextureView of a SimpleExoPlayerView and
 * reports the playback state: 1 idle, 2 buffering, 3 ready, 4 ended. A start() before the video is
 * prepared (or before play() got its path) is kept and applied once it is ready.
 */
public class PlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, TextureView.SurfaceTextureListener {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Main-looper handler, so the ticker and its interceptor calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * start() consults these in insertion order, and the first one that returns true stops the
     * rest from being asked.
     */
    private final List<PlayInterceptor> interceptors = new ArrayList<>();
    private PlayInterceptor pauseInterceptor;
    private OnPlayListener onPlayListener;
    private OnNetConnectStateChangeListener onNetConnectStateChangeListener;
    private BroadcastReceiver netReceiver;
    private SimpleExoPlayerView playerView;
    private Surface surface;
    private String dataSource;
    /**
     * Starts at 1 (idle), and only setPlaybackState changes it, so the listener hears each change
     * once.
     */
    private int playbackState = 1;
    /**
     * True from onPrepared until the next reset or error; duration, position and immediate seeks
     * depend on it.
     */
    private boolean prepared;
    /**
     * The wish to play, kept across preparation so a start() before onPrepared still takes effect.
     */
    private boolean playWhenReady;
    private boolean released;
    /**
     * -1 means no seek is waiting; a seek requested before preparation is parked here.
     */
    private long pendingSeek = -1;
    private long lastRxBytes = -1;

    /** Once a second while playing: the speed sample, then the interceptors. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Example: readings of 1,048,576 and then 1,560,576 bytes a second apart give 512,000
            // / 1024 = 500 kB/s. The first tick after a reset, or a counter that went backwards,
            // reports nothing.
            long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
            if (lastRxBytes >= 0 && rxBytes >= lastRxBytes && onPlayListener != null && !isLocalSource()) {
                onPlayListener.onNetSpeed((rxBytes - lastRxBytes) / 1024d);
            }
            lastRxBytes = rxBytes;
            // Iterates a copy so an interceptor may add interceptors while it is being called.
            for (PlayInterceptor interceptor : new ArrayList<>(interceptors)) {
                interceptor.intercept(PlayerController.this);
            }
            // isPlaying() stays true while buffering with playWhenReady set, so ticks continue
            // through stalls; pause, reset, completion or error stop them.
            if (isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PlayerController(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    public boolean isViewAttached() {
        return playerView != null;
    }

    public void attachView(SimpleExoPlayerView view) {
        playerView = view;
        TextureView textureView = view.getTextureView();
        textureView.setSurfaceTextureListener(this);
        // If the TextureView already has a surface, its available callback will not come again, so
        // it is invoked directly.
        if (textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
        // Registered only once however often a view is attached; release() is the only place that
        // unregisters it.
        if (netReceiver == null) {
            netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (onNetConnectStateChangeListener != null) {
                        onNetConnectStateChangeListener.onNetConnectStateChanged();
                    }
                }
            };
            context.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void setOnNetConnectStateChangeListener(OnNetConnectStateChangeListener listener) {
        onNetConnectStateChangeListener = listener;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        onPlayListener = listener;
    }

    public void addInterceptors(PlayInterceptor... playInterceptors) {
        Collections.addAll(interceptors, playInterceptors);
    }

    public void setPauseInterceptor(PlayInterceptor interceptor) {
        pauseInterceptor = interceptor;
    }

    /** Loads a local file path or a URL; playback begins when it is prepared and start() was called. */
    public void play(String path) {
        if (released) {
            return;
        }
        // The reset clears the old source, any pending seek and the ticker; MediaPlayer refuses
        // setDataSource while it still holds a source.
        resetPlayer();
        dataSource = path;
        try {
            mediaPlayer.setDataSource(path);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            // State 2 right after prepareAsync; if the state was already 2, the listener hears
            // nothing new.
            setPlaybackState(2);
        } catch (Exception e) {
            // Any failure leaves the player idle and is reported as MEDIA_ERROR_UNKNOWN, with
            // MEDIA_ERROR_IO passed to the exception.
            setPlaybackState(1);
            if (onPlayListener != null) {
                onPlayListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, new VideoException("cannot open " + path, MediaPlayer.MEDIA_ERROR_IO));
            }
        }
    }

    public void start() {
        // A vetoing interceptor returns before playWhenReady is set, so a later onPrepared will
        // not start playback either.
        for (PlayInterceptor interceptor : new ArrayList<>(interceptors)) {
            if (interceptor.intercept(this)) {
                return;
            }
        }
        playWhenReady = true;
        // Before preparation only the flag is set and onPrepared starts playback; the isPlaying
        // check keeps a repeated start() from restarting the ticker.
        if (prepared && playbackState == 3 && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startTicker();
        }
    }

    public void pause() {
        // A true from the pause interceptor leaves playWhenReady, the ticker and the player
        // untouched.
        if (pauseInterceptor != null && pauseInterceptor.intercept(this)) {
            return;
        }
        playWhenReady = false;
        handler.removeCallbacks(ticker);
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (!released) {
            resetPlayer();
            playWhenReady = false;
            dataSource = null;
            setPlaybackState(1);
        }
    }

    public void release() {
        if (!released) {
            released = true;
            // Passing null drops every pending post on this handler, the ticker included.
            handler.removeCallbacksAndMessages(null);
            mediaPlayer.release();
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (netReceiver != null) {
                context.unregisterReceiver(netReceiver);
                netReceiver = null;
            }
        }
    }

    /** False once released. */
    public boolean canResume() {
        return !released;
    }

    public boolean isPlaying() {
        // True while buffering as well as when ready; false when idle or ended, even with
        // playWhenReady still set.
        return playWhenReady && (playbackState == 2 || playbackState == 3);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getDuration() {
        // 0 before preparation or after an error, when MediaPlayer may not be queried.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    /** A download or cache file rather than a stream. */
    public boolean isLocalSource() {
        // Only the prefix is checked: anything starting with "http", including "https", is a
        // stream, and everything else, including a file URI, counts as local.
        return dataSource != null && !dataSource.startsWith("http");
    }

    private void resetPlayer() {
        handler.removeCallbacks(ticker);
        prepared = false;
        pendingSeek = -1;
        mediaPlayer.reset();
    }

    private void startTicker() {
        handler.removeCallbacks(ticker);
        lastRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        handler.postDelayed(ticker, 1000);
    }

    private void setPlaybackState(int state) {
        // Repeated states are swallowed, so two buffering starts in a row produce one callback.
        if (playbackState != state) {
            playbackState = state;
            if (onPlayListener != null) {
                onPlayListener.onPlayStateChanged(state);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The parked seek is applied before the state turns ready, so playback begins from that
        // position.
        if (pendingSeek >= 0) {
            mediaPlayer.seekTo((int) pendingSeek);
            pendingSeek = -1;
        }
        if (onPlayListener != null) {
            onPlayListener.onTracksChanged();
        }
        setPlaybackState(3);
        // A start() made before or during preparation takes effect here; otherwise the video waits
        // in state 3 for start().
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startTicker();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // playWhenReady stays set at the end, so isPlaying() turns false only through state 4.
        handler.removeCallbacks(ticker);
        setPlaybackState(4);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion; the player stays idle until the next play().
        handler.removeCallbacks(ticker);
        prepared = false;
        setPlaybackState(1);
        if (onPlayListener != null) {
            onPlayListener.onError(what, new VideoException("play error " + what + "/" + extra, extra));
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Maps buffering info to states 2 and 3 so stalls in mid-play show as buffering; other
        // info codes are ignored.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlaybackState(2);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlaybackState(3);
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Kept even after release so the field is consistent, but attached to the player only
        // while it is alive; play() attaches it again after a reset.
        surface = new Surface(surfaceTexture);
        if (!released) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the Surface is released so it never renders into a dead
        // surface; returning true lets the TextureView release the SurfaceTexture.
        if (!released) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
