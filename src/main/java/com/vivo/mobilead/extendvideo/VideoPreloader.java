/*
 * Prepares a video ahead of time on a new EXO-type UnionVideoPlayer so that a later view can take
 * it over. The constructor starts preparing, and the first of three results (prepared, error, or a
 * failed build) goes to the PrepareCallback, which is then dropped. detachPlayer afterwards hands
 * over the player, or null if anything failed.
 */
package com.vivo.mobilead.extendvideo;

import com.vivo.ad.exoplayer2.extend.IVideoCallback;
import com.vivo.ad.exoplayer2.extend.UnionVideoPlayer;
import com.vivo.ad.exoplayer2.extend.VideoConstant;
import com.vivo.common.AppContextProvider;

public class VideoPreloader {
    private UnionVideoPlayer player;
    private PrepareCallback callback;
    /**
     * Set false by an error or a failed build; it decides whether detachPlayer keeps or releases
     * the player.
     */
    private boolean succeeded = true;
    private volatile boolean prepared = false;

    public VideoPreloader(String url, PrepareCallback callback) {
        this.callback = callback;
        // Any failure while building counts as an error: the callback hears false and detachPlayer
        // releases the player and returns null.
        try {
            player = new UnionVideoPlayer(AppContextProvider.getContext(), VideoConstant.PlayerType.EXO);
            player.setVideoCallback(new IVideoCallback() {
                @Override
                public void onInit() {

                }

                @Override
                public void onPrepared() {
                    prepared = true;
                    // Reports true; a later error reaches no callback unless setCallback has
                    // attached a new one.
                    notifyResult(prepared);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onError(int what, int extra) {
                    succeeded = false;
                    // Passes prepared, so an error before preparation reports false.
                    notifyResult(prepared);
                }

                @Override
                public void onLoading() {

                }

                public void onLoadEnd() {

                }

                @Override
                public void onCompletion() {

                }

                @Override
                public void onInfo(int width, int height) {

                }

                @Override
                public void onRelease() {

                }
            });
            player.setVideoPath(url);
            player.prepare();
        } catch (Exception e) {
            succeeded = false;
            notifyResult(false);
        }
    }

    /**
     * Delivers at most once per callback set, then clears it.
     */
    public void notifyResult(boolean succeeded) {
        if (callback != null) {
            callback.onResult(succeeded);
        }
        callback = null;
    }

    /**
     * A callback set after a result was delivered does not hear that result.
     */
    public void setCallback(PrepareCallback callback) {
        this.callback = callback;
    }

    /**
     * Detaches the preloader's video callback so that player events stop reaching it. A failed
     * player is released and null is returned; otherwise the same player, prepared or still
     * preparing, goes to the caller.
     */
    public UnionVideoPlayer detachPlayer() {
        if (player != null) {
            player.setVideoCallback(null);
        }
        if (!succeeded && player != null) {
            player.release();
            player = null;
        }
        return player;
    }
}
