/*
 * A process-wide map from request id to listener. All three methods lock the same instance, so
 * they can be called from different threads. The activity reads the entry in onCreate and removes
 * it in onDestroy.
 */
package com.vivo.mobilead.video;

import com.vivo.ad.video.VideoAdListener;

import java.util.HashMap;
import java.util.Map;

/** Hands the app's VideoAdListener from RewardVideoAd to RewardVideoActivity, by request id. */
public class VideoAdManager {
    private static final VideoAdManager INSTANCE = new VideoAdManager();
    private final Map<String, VideoAdListener> listeners = new HashMap<>();

    public static VideoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second put for the same id replaces the first listener.
     */
    public synchronized void putListener(String requestId, VideoAdListener listener) {
        listeners.put(requestId, listener);
    }

    public synchronized VideoAdListener getListener(String requestId) {
        return listeners.get(requestId);
    }

    public synchronized void removeListener(String requestId) {
        listeners.remove(requestId);
    }
}
