package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad SDK's TTImage, written from this project's callers only.
 */
public class TTImage {
    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
