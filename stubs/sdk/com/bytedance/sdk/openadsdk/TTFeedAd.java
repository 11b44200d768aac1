package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad SDK's TTFeedAd, written from this project's callers only.
 */
public class TTFeedAd extends TTNativeAd {

    TTFeedAd(String posId) {
        super(posId);
    }

    /** Seconds of video; the placeholder ad is an image ad, so 0. */
    public double getVideoDuration() {
        return 0;
    }
}
