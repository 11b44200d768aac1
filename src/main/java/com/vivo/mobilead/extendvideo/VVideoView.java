/*
 * Video view that plays one path through a UnionVideoPlayer, drawing into a TextureView-backed
 * VideoSurface with a centred progress spinner on top. Callers set the path with setVideoPath, and
 * optionally a player type and an IMediaCallback, then call prepare; the player's onPrepared
 * callback triggers start, and pause, resume and release follow. Status lives in videoStatus,
 * which both the player callbacks and the control methods update, and view work is posted to a
 * main-looper handler. Playback errors go through a recovery ladder in handlerError (wait for the
 * network, skip ahead, switch player type); each step is logged in a PlayerInfo, which is reported
 * once on completion or on final failure.
 */
package com.vivo.mobilead.extendvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vivo.ad.exoplayer2.extend.IVideoCallback;
import com.vivo.ad.exoplayer2.extend.UnionVideoPlayer;
import com.vivo.ad.exoplayer2.extend.VideoConstant.PlayerType;
import com.vivo.common.NetworkUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;

public class VVideoView extends RelativeLayout {
    /**
     * Layout params for the surface view, built on the first resize and reused afterwards.
     */
    private RelativeLayout.LayoutParams tvLp;
    private static final String TAG = VVideoView.class.getSimpleName();

    private UnionVideoPlayer unionVideoPlayer;
    private VideoSurface vSurfaceView;
    private String videoPath;
    /**
     * Playback position in ms, saved by handlerError before it tears down the player; start()
     * seeks here, and release() resets it to 0, so only releaseNonPos keeps it for a retry.
     */
    private long currentPosition;
    /**
     * Engine used for the next player that openVideo creates; handlerError flips it between EXO
     * and ANDROID when switching.
     */
    private PlayerType playerType = PlayerType.EXO;
    //当前播放状态：1默认，4播放中，5暂停，6恢复，7停止，8异常，9加载，10结束，11销毁释放

    private int videoStatus = 1;
    private View loadingView;
    /**
     * Whether netReceiver is registered, so that registerNet and unRegisterNet each act only once
     * per registration.
     */
    private volatile boolean hasRegister = false;
    /**
     * Whether the current surface has been handed to the current player; it is cleared when the
     * player is released or the surface is destroyed, so the next prepare or updateSurface
     * attaches the surface again.
     */
    private volatile boolean hasInit = false;
    /**
     * Recovery flags: a skip-ahead and a player switch are each tried once, and start() clears
     * both.
     */
    private volatile boolean isSkipFrame = false;
    private volatile boolean isChangeVideo = false;
    /**
     * Whether the surface view has already been resized to the video's aspect for the current
     * player.
     */
    private volatile boolean hasSet = false;

    private IMediaCallback mediaCallback;

    /**
     * Main-looper handler; view changes and player control are posted through it, and netReceiver
     * clears all of its pending tasks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Surface surface;
    private SurfaceTexture surfaceTexture;

    /**
     * Milliseconds to jump past an error point when skipping ahead.
     */
    private static final int DEFAULT_SKIP_FRAME = 1500;
    /**
     * Milliseconds to wait for the network to return before ending with an error.
     */
    private static final int DEFAULT_NET_TIME = 4000;

    /**
     * Keeps surface in step with the view's surface: a new surface is handed to the player through
     * updateSurface, and a destroyed one detaches the player's output and clears hasInit.
     */
    private SurfaceListener surfaceListener = new SurfaceListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            if (surfaceTexture != texture) {
                surfaceTexture = texture;
                surface = new Surface(texture);
                updateSurface();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            if (surface != holder.getSurface()) {
                surface = holder.getSurface();
                updateSurface();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (unionVideoPlayer != null) {
                unionVideoPlayer.setSurface(null);
            }
            surface = null;
            hasInit = false;
        }

        @Override
        public void onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (unionVideoPlayer != null) {
                unionVideoPlayer.setSurface(null);
            }
            surface = null;
            hasInit = false;
        }
    };
    /**
     * Player callbacks set the videoStatus codes; onPrepared starts playback, onError enters the
     * recovery path, and onCompletion reports the result and releases.
     */
    private IVideoCallback videoCallback = new IVideoCallback() {
        @Override
        public void onInit() {
            videoStatus = 1;
        }

        @Override
        public void onPrepared() {
            if (mediaCallback != null) {
                mediaCallback.onVideoPrepared();
            }
            start();
        }

        @Override
        public void onStart() {
            videoStatus = 4;
        }

        @Override
        public void onPause() {
            videoStatus = 5;
        }

        @Override
        public void onResume() {
            videoStatus = 6;
        }

        @Override
        public void onStop() {
            videoStatus = 7;
        }

        @Override
        public void onError(int what, int extra) {
            videoStatus = 8;
            handlerError(what, extra);
        }

        @Override
        public void onLoading() {
            // The spinner change is posted to the main thread, while the status is set at once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(VISIBLE);
                }
            });
            videoStatus = 9;
        }

        public void onLoadEnd() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(GONE);
                }
            });
            videoStatus = 4;
        }

        @Override
        public void onCompletion() {
            videoStatus = 10;
            if (mediaCallback != null) {
                mediaCallback.onVideoCompletion();
            }
            // A completed play is reported as success (1); release() then drops the player and
            // resets the position to 0.
            playerInfo.playResult = 1;
            ReportUtil.reportPlayerBehavior(playerInfo.videoUrl, playerInfo.switchRecord, playerInfo.skipRecord, playerInfo.netRecord, playerInfo.playResult, playerInfo.errorPosition, playerInfo.positionId, playerInfo.requestId);
            release();
        }

        @Override
        public void onInfo(int width, int height) {
            resetSurfaceView(width, height);
        }

        @Override
        public void onRelease() {
            videoStatus = 11;
        }
    };

    public VVideoView(Context context) {
        this(context, null);
    }

    /**
     * Registered only while waiting for the network after an error. On a non-zero network type it
     * appends ":type:position;" to netRecord, cancels every pending handler task, including the
     * delayed error2End, and prepares again; releaseNonPos left the status at 11 and kept
     * currentPosition, so playback resumes where it failed.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int networkType = NetworkUtil.getNetworkType(context);
            if (networkType != 0) {
                playerInfo.netRecord += ":" + networkType + ":" + currentPosition + ";";
                handler.removeCallbacksAndMessages(null);
                prepare();
            }
        }
    };

    /**
     * Reported by onCompletion and error2End; this class only ever appends to skipRecord and
     * switchRecord.
     */
    private PlayerInfo playerInfo = new PlayerInfo();

    public VVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initLoadingView();
    }

    private void initView() {
        // Type 1 selects a TextureView-backed surface.
        vSurfaceView = new VideoSurface(getContext(), 1);
        vSurfaceView.setListener(surfaceListener);
        addView(vSurfaceView.getView());
        setBackgroundColor(Color.BLACK);
    }

    private void initLoadingView() {
        loadingView = new ProgressBar(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        loadingView.setLayoutParams(lp);
        loadingView.setVisibility(GONE);
        addView(loadingView);
    }

    /**
     * Playing means started (4) or resumed (6); loading (9) and paused (5) do not count.
     */
    public boolean isPlaying() {
        return videoStatus == 4 || videoStatus == 6;
    }

    /**
     * Returns early while the player is active (statuses 2, 4, 5, 6, 7, 9), so it only opens a
     * video from other states, such as default (1), error (8), end (10) or released (11).
     */
    public void prepare() {
        try {
            if (videoStatus == 2 || videoStatus == 4 || videoStatus == 5 || videoStatus == 6 || videoStatus == 7 || videoStatus == 9) {
                return;
            }
            openVideo();
            // If the surface already exists it is attached now; otherwise updateSurface attaches
            // it when the surface callback arrives. hasInit keeps this to one setSurface per
            // player.
            if (!hasInit && isEnableSurface(surface)) {
                hasInit = true;
                unionVideoPlayer.setSurface(surface);
            }
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Posted to the main thread; it acts only when paused (5), restarting the player without a
     * seek and taking audio focus again.
     */
    public void resume() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (videoStatus == 5) {
                        if (unionVideoPlayer != null) {
                            unionVideoPlayer.start();
                        }
                        if (mediaCallback != null) {
                            mediaCallback.onVideoResume();
                        }
                        loadingView.setVisibility(GONE);
                        videoStatus = 6;
                        requestAudio();
                        vSurfaceView.getView().setKeepScreenOn(true);
                    }
                } catch (Exception e) {
                    VADLog.e(TAG, e.getMessage() + "");
                }
            }
        });
    }

    /**
     * Posted to the main thread and unconditional: it seeks to currentPosition (0 on a fresh open,
     * the saved point after a recovery), sets status 4, and re-arms the skip and switch recovery
     * steps.
     */
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (unionVideoPlayer != null) {
                        unionVideoPlayer.start(currentPosition);
                    }
                    if (mediaCallback != null) {
                        mediaCallback.onVideoStart();
                    }
                    videoStatus = 4;
                    loadingView.setVisibility(View.GONE);
                    requestAudio();
                    isChangeVideo = false;
                    isSkipFrame = false;
                    vSurfaceView.getView().setKeepScreenOn(true);
                } catch (Exception e) {
                    VADLog.e(TAG, e.getMessage() + "");
                }
            }
        });
    }

    /**
     * Posted to the main thread; it acts only when playing or resumed, and gives up audio focus
     * and the keep-screen-on flag.
     */
    public void pause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (videoStatus == 4 || videoStatus == 6) {
                        if (unionVideoPlayer != null) {
                            unionVideoPlayer.pause();
                        }
                        if (mediaCallback != null) {
                            mediaCallback.onVideoPause();
                        }
                        loadingView.setVisibility(View.GONE);
                        videoStatus = 5;
                        removeAudio();
                        vSurfaceView.getView().setKeepScreenOn(false);
                    }
                } catch (Exception e) {
                    VADLog.e(TAG, e.getMessage() + "");
                }
            }
        });
    }

    /**
     * Full release: the position is forgotten, so the next prepare starts from 0.
     */
    public void release() {
        currentPosition = 0;
        releaseNonPos();
    }

    public int getCurrentPosition() {
        if (unionVideoPlayer != null) {
            return (int) unionVideoPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (unionVideoPlayer != null) {
            return (int) unionVideoPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Tears down the player but keeps currentPosition, so a retry can resume. Status 11 lets
     * prepare() open again; clearing hasInit and hasSet gives the next player the surface and a
     * fresh resize. It also unregisters the network receiver.
     */
    private void releaseNonPos() {
        try {
            if (unionVideoPlayer != null) {
                unionVideoPlayer.release();
                unionVideoPlayer = null;
            }
            hasInit = false;
            hasSet = false;
            videoStatus = 11;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    vSurfaceView.getView().setKeepScreenOn(false);
                }
            });
            unRegisterNet();
            removeAudio();
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Does nothing without a path. If PlayerManager returns a player for this path, it is treated
     * as prepared, so onPrepared runs and playback starts at once. Otherwise a new player of
     * playerType is built and prepared, and the spinner shows until start() hides it. The callback
     * is attached after either branch.
     */
    private void openVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (unionVideoPlayer != null) {
            release();
        }
        unionVideoPlayer = PlayerManager.from().getVideoPlayer(videoPath);
        if (unionVideoPlayer == null) {
            unionVideoPlayer = new UnionVideoPlayer(getContext(), playerType);
            unionVideoPlayer.setVideoPath(videoPath);
            unionVideoPlayer.prepare();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            if (videoCallback != null) {
                videoCallback.onPrepared();
            }
        }
        unionVideoPlayer.setVideoCallback(videoCallback);
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    /**
     * Stores the path and ids in playerInfo for reporting; the path takes effect on the next
     * prepare.
     */
    public void setVideoPath(String videoPath, String positionId, String requestId) {
        this.videoPath = videoPath;
        playerInfo.videoUrl = videoPath;
        playerInfo.positionId = positionId;
        playerInfo.requestId = requestId;
    }

    /**
     * Has no effect while no player exists, so a call made before prepare is not remembered.
     */
    public void setMute(boolean mute) {
        if (unionVideoPlayer != null) {
            if (mute) {
                unionVideoPlayer.setVolume(0);
            } else {
                unionVideoPlayer.setVolume(1);
            }
        }
    }

    public void setMediaCallback(IMediaCallback callback) {
        this.mediaCallback = callback;
    }

    private boolean isEnableSurface(Surface surface) {
        return surface != null;
    }

    /**
     * Runs on a worker thread and takes one recovery step per error. With network type 0 it saves
     * the position in netRecord, releases the player while keeping the position, waits for
     * connectivity, and schedules error2End after DEFAULT_NET_TIME; netReceiver cancels that if
     * the network returns. Otherwise it first skips ahead once, then switches player type once,
     * then gives up. Any exception also ends in error2End.
     */
    private void handlerError(final int what, final int extra) {
        WorkerThread.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    currentPosition = unionVideoPlayer.getCurrentPosition();
                    int networkType = NetworkUtil.getNetworkType(getContext());
                    if (networkType == 0) {
                        playerInfo.netRecord = currentPosition + "";
                        releaseNonPos();
                        registerNet();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                error2End(what, extra);
                            }
                        }, DEFAULT_NET_TIME);
                    } else {
                        videoCallback.onLoading();
                        if (!isSkipFrame) {
                            // Example: an error at 10000 ms jumps to 11500; if the duration is at
                            // most 11500 there is nothing left to skip to, so playback ends with
                            // an error.
                            long skip = unionVideoPlayer.getCurrentPosition() + DEFAULT_SKIP_FRAME;
                            // Skip log entry "type:position:target:network", joined to earlier
                            // entries with ";".
                            String log = playerType.name() + ":" + unionVideoPlayer.getCurrentPosition() + ":" + skip + ":" + NetworkUtil.getNetworkType(getContext());
                            if (TextUtils.isEmpty(playerInfo.skipRecord)) {
                                playerInfo.skipRecord = log;
                            } else {
                                playerInfo.skipRecord += ";" + log;
                            }
                            if (skip >= unionVideoPlayer.getDuration()) {
                                error2End(what, extra);
                            } else {
                                unionVideoPlayer.start(skip);
                                isSkipFrame = true;
                            }
                            return;
                        }
                        if (!isChangeVideo) {
                            String pre = playerType.name();
                            // Toggles between the two engines; openVideo uses the new playerType
                            // on the retry.
                            if (playerType == PlayerType.ANDROID) {
                                setPlayerType(PlayerType.EXO);
                            } else {
                                setPlayerType(PlayerType.ANDROID);
                            }
                            // Switch log entry "old:new:position:network", joined to earlier
                            // entries with ";".
                            String log = pre + ":" + playerType.name() + ":" + unionVideoPlayer.getCurrentPosition() + ":" + NetworkUtil.getNetworkType(getContext());
                            if (TextUtils.isEmpty(playerInfo.switchRecord)) {
                                playerInfo.switchRecord = log;
                            } else {
                                playerInfo.switchRecord += ";" + log;
                            }
                            // releaseNonPos comes first so openVideo does not call release() and
                            // lose currentPosition; start() then resumes there. openVideo touches
                            // the loading view, so prepare() runs on the main thread.
                            releaseNonPos();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    prepare();
                                }
                            });
                            isChangeVideo = true;
                            return;
                        }
                        // Both recovery steps have been used since the last start(), so this error
                        // is final.
                        error2End(what, extra);
                    }
                } catch (Exception e) {
                    error2End(what, extra);
                }
            }
        });
    }

    /**
     * Final failure: notifies the media callback, records the saved position and result 0, reports
     * playerInfo, and fully releases, which resets the position.
     */
    private void error2End(int what, int extra) {
        if (mediaCallback != null) {
            mediaCallback.onVideoError(what, extra, "");
        }
        playerInfo.errorPosition = currentPosition + "";
        playerInfo.playResult = 0;
        ReportUtil.reportPlayerBehavior(playerInfo.videoUrl, playerInfo.switchRecord, playerInfo.skipRecord, playerInfo.netRecord, playerInfo.playResult, playerInfo.errorPosition, playerInfo.positionId, playerInfo.requestId);
        release();
    }

    private void registerNet() {
        if (!hasRegister) {
            hasRegister = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(netReceiver, filter);
        }
    }

    private void unRegisterNet() {
        if (hasRegister) {
            getContext().unregisterReceiver(netReceiver);
            hasRegister = false;
        }
    }

    /**
     * Posted to the main thread and done once per player (hasSet). It fits the video inside the
     * view by the smaller of the two scale ratios, falling back to the screen size while the view
     * is unmeasured. Example: a 1080x1920 view and a 1280x720 video give ratios 0.84375 and 2.667;
     * at 0.84375 the surface becomes 1080x607, centred.
     */
    private void resetSurfaceView(final int videoWidth, final int videoHeight) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasSet) {
                    return;
                }
                hasSet = true;
                if (tvLp == null) {
                    tvLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    tvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                int width = getMeasuredWidth();
                if (width <= 0) {
                    width = getContext().getResources().getDisplayMetrics().widthPixels;
                }
                int height = getMeasuredHeight();
                if (height <= 0) {
                    height = getContext().getResources().getDisplayMetrics().heightPixels;
                }

                float widthPer = ((float) width) / videoWidth;
                float heightPer = ((float) height) / videoHeight;
                widthPer = Math.min(widthPer, heightPer);

                tvLp.width = (int) (videoWidth * widthPer);
                tvLp.height = (int) (videoHeight * widthPer);
                vSurfaceView.getView().setLayoutParams(tvLp);
            }
        });
    }

    /**
     * Hands the current surface to the player on the main thread, once per player; if no player
     * exists yet, prepare() attaches the surface later.
     */
    private void updateSurface() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasInit && unionVideoPlayer != null) {
                    hasInit = true;
                    unionVideoPlayer.setSurface(surface);
                }
            }
        });
    }

    /**
     * Requests gain-type audio focus on the music stream with no change listener; removeAudio
     * abandons it the same way.
     */
    private void requestAudio() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void removeAudio() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }
}
