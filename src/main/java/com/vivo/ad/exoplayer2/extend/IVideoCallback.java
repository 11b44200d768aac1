/*
 * Receives the events of one UnionVideoPlayer. onStart and onResume are told apart by whether the
 * player was paused, and onError carries MediaPlayer's what and extra codes.
 */
package com.vivo.ad.exoplayer2.extend;

/**
 * Events of one UnionVideoPlayer, delivered on the main thread, except onStop and onRelease, which
 * release() calls at once on its calling thread. onInfo carries the video's width
 * and height (VVideoView sizes its surface from them). onLoading/onLoadEnd bracket buffering.
 */
public interface IVideoCallback {
    void onInit();

    void onPrepared();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onError(int what, int extra);

    void onLoading();

    void onLoadEnd();

    void onCompletion();

    void onInfo(int width, int height);

    void onRelease();
}
