/*
 * Six playback events; errors carry the player's what and extra codes plus a message.
 */
package com.vivo.mobilead.extendvideo;

/**
 * What VVideoView tells its host. onVideoError may come from a worker thread (VVideoView's
 * recovery runs there); the others come on the main thread.
 */
public interface IMediaCallback {
    void onVideoPrepared();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompletion();

    void onVideoError(int what, int extra, String msg);
}
