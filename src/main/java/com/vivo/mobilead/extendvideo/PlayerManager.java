/*
 * Keeps at most one Preload in a map keyed by URL. setVideoPlayer swaps in a new one and releases
 * the rest. getVideoPlayer removes the entry, returns its player only if preparation succeeded,
 * and otherwise releases it.
 */
package com.vivo.mobilead.extendvideo;

import android.text.TextUtils;

import com.vivo.ad.exoplayer2.extend.UnionVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preloads a player for the latest video URL only (RewardVideoAd, on load) and hands it to
 * VVideoView once, only when it has finished preparing; otherwise VVideoView builds its own player.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    private static class Preload {
        VideoPreloader preloader;
        /**
         * Written by the prepare callback and read by getVideoPlayer, hence volatile; it stays
         * false when preparation fails.
         */
        volatile boolean ready;
    }

    private final Map<String, Preload> preloads = new HashMap<>();

    public static PlayerManager from() {
        return INSTANCE;
    }

    /** Starts preparing a player for videoUrl and releases every earlier preload. */
    public void setVideoPlayer(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        final Preload preload = new Preload();
        List<Preload> old;
        synchronized (preloads) {
            old = new ArrayList<>(preloads.values());
            preloads.clear();
            // The entry is put before its preloader exists, so a getVideoPlayer call in between
            // finds it not ready, and discard skips the null preloader.
            preloads.put(videoUrl, preload);
        }
        // The old players are released outside the lock.
        for (Preload p : old) {
            discard(p);
        }
        preload.preloader = new VideoPreloader(videoUrl, new PrepareCallback() {
            @Override
            public void onResult(boolean success) {
                preload.ready = success;
            }
        });
    }

    /** The prepared player for videoUrl, handed over once; null when none is ready. */
    UnionVideoPlayer getVideoPlayer(String videoUrl) {
        Preload preload;
        synchronized (preloads) {
            preload = preloads.remove(videoUrl);
        }
        // A preload that is still preparing is released too, so each URL is used up by its first
        // lookup.
        if (preload == null || !preload.ready) {
            discard(preload);
            return null;
        }
        return preload.preloader.detachPlayer();
    }

    private static void discard(Preload preload) {
        if (preload != null && preload.preloader != null) {
            UnionVideoPlayer player = preload.preloader.detachPlayer();
            if (player != null) {
                player.release();
            }
        }
    }
}
