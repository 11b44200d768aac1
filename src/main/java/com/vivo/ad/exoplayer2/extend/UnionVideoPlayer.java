/*
 * Wraps one android.media.MediaPlayer and turns its listener calls into IVideoCallback events,
 * queued on the main looper by post. The volatile flags prepared, started, paused, failed and
 * released hold the play state. Every public method checks them, so a call in the wrong state is
 * ignored rather than passed to MediaPlayer. Calls go setVideoPath, prepare, then start once
 * prepared; release ends the player for good.
 */
package com.vivo.ad.exoplayer2.extend;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.vivo.mobilead.util.VADLog;

/**
 * The player behind VVideoView and VideoPreloader. ExoPlayer is not served by the package
 * registries this project is built from, so both PlayerType values play through
 * android.media.MediaPlayer; the type is only kept (VVideoView's retry still rebuilds the player).
 * Events reach the IVideoCallback on the main thread, read when each is delivered, so a callback
 * set right after setVideoPath/prepare still hears onInit, and one set on a prepared player hears
 * its size again (onInfo); after release only onRelease comes. start(position) after an error
 * resets the player, prepares it again and plays on from position.
 */
public class UnionVideoPlayer {
    private static final String TAG = "UnionVideoPlayer";

    private interface Event {
        void fire(IVideoCallback callback);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    private final VideoConstant.PlayerType playerType;
    /**
     * Read each time an event runs, not when it was posted.
     */
    private volatile IVideoCallback callback;
    private volatile boolean failed;
    private volatile boolean prepared;
    private volatile boolean started;
    private volatile boolean paused;
    private volatile boolean released;
    private volatile int width;
    private volatile int height;
    /**
     * Position in ms to play from after an error restart; -1 means none.
     */
    private volatile long resumeAt = -1;
    private String path;
    private Surface surface;

    public UnionVideoPlayer(Context context, VideoConstant.PlayerType playerType) {
        this.playerType = playerType;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // Read and cleared together, so only the prepare that follows a restart resumes play;
            // a normal prepare reports onPrepared instead. For example, start(12000) after an
            // error prepares again, then plays from 12000 ms with no onPrepared event.
            long at = resumeAt;
            resumeAt = -1;
            if (at >= 0) {
                start(at);
            } else {
                post(IVideoCallback::onPrepared);
            }
        });
        player.setOnCompletionListener(mp -> {
            started = false;
            paused = false;
            // Cleared so a later release sends no onStop.
            post(IVideoCallback::onCompletion);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            error(what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                post(IVideoCallback::onLoading);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                post(IVideoCallback::onLoadEnd);
            }
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            // Zero sizes are ignored; the last good size is kept for setVideoCallback to replay.
            if (width > 0 && height > 0) {
                this.width = width;
                this.height = height;
                post(c -> c.onInfo(width, height));
            }
        });
    }

    private void post(final Event event) {
        handler.post(() -> {
            IVideoCallback c = callback;
            // Checked when the event runs, so anything queued before release is dropped even if it
            // escaped removeCallbacksAndMessages.
            if (c != null && !released) {
                event.fire(c);
            }
        });
    }

    private void error(int what, int extra) {
        // Makes prepare a no-op and turns the next start(position) into a restart.
        failed = true;
        post(c -> c.onError(what, extra));
    }

    public void setVideoCallback(IVideoCallback callback) {
        this.callback = callback;
        // Replays only the size; earlier events such as onPrepared are not repeated.
        if (callback != null && prepared && !released && width > 0) {
            post(c -> c.onInfo(width, height));
        }
    }

    public void setVideoPath(String path) {
        try {
            player.setDataSource(path);
            // Stored only after setDataSource succeeds, so a path that failed here cannot be
            // restarted.
            this.path = path;
            post(IVideoCallback::onInit);
        } catch (Exception e) {
            VADLog.e(TAG, "setVideoPath " + playerType + " " + path + ": " + e);
            error(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void prepare() {
        if (failed || released) {
            return;
        }
        try {
            player.prepareAsync();
        } catch (Exception e) {
            VADLog.e(TAG, "prepare: " + e);
            error(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void setSurface(Surface surface) {
        if (!released) {
            this.surface = surface;
            player.setSurface(surface);
        }
    }

    public void start() {
        // Ignored before prepare completes, so an early start is lost, not queued.
        if (!prepared || released) {
            return;
        }
        player.start();
        // Read before it is cleared: a start after pause reports onResume, any other start reports
        // onStart.
        final boolean resumed = paused;
        started = true;
        paused = false;
        post(resumed ? IVideoCallback::onResume : IVideoCallback::onStart);
    }

    /** Seeks to position (ms) first when it is past the start; after an error, prepares anew. */
    public void start(long position) {
        // The restart needs a path from a successful setVideoPath. Without one, the call falls
        // through to a plain start, which does nothing while unprepared.
        if (failed && !released && path != null) {
            try {
                player.reset();
                player.setDataSource(path);
                // The last surface from setSurface is attached to the reset player again.
                player.setSurface(surface);
                // All state is cleared before prepareAsync, so its prepared listener sees a fresh
                // player and picks up resumeAt.
                failed = prepared = started = paused = false;
                resumeAt = position;
                player.prepareAsync();
            } catch (Exception e) {
                VADLog.e(TAG, "restart: " + e);
                error(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return;
        }
        // A position of 0 or less plays from wherever the player stands.
        if (prepared && !released && position > 0) {
            player.seekTo((int) position);
        }
        start();
    }

    public void pause() {
        if (!prepared || released || !started) {
            return;
        }
        player.pause();
        paused = true;
        post(IVideoCallback::onPause);
    }

    public long getCurrentPosition() {
        // Returns 0 before prepare or after release instead of calling into MediaPlayer.
        return prepared && !released ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared && !released ? player.getDuration() : 0;
    }

    public void setVolume(float volume) {
        if (!released) {
            player.setVolume(volume, volume);
        }
    }

    /** Stops and frees the player; onStop (if playing) and onRelease come at once, on this thread. */
    public void release() {
        if (released) {
            return;
        }
        IVideoCallback c = callback;
        // Captured before released is set; a paused or completed player gets no onStop.
        boolean wasPlaying = started && !paused;
        released = true;
        // Drops every queued event, so after this only the onStop and onRelease below reach the
        // callback.
        handler.removeCallbacksAndMessages(null);
        player.release();
        if (c != null) {
            if (wasPlaying) {
                c.onStop();
            }
            c.onRelease();
        }
    }
}
