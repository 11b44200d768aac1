package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TT ad SDK's TTNativeAd, written from this project's callers only.
 * A placeholder feed ad: title, description, icon and one image, all named after the position id.
 */
public class TTNativeAd {
    private final String posId;

    TTNativeAd(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "TT title " + posId;
    }

    public String getDescription() {
        return "TT desc " + posId;
    }

    public TTImage getIcon() {
        return new TTImage("tt://icon/" + posId);
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage("tt://image/" + posId));
    }
}
