package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the TT ad SDK's entry point, written from this project's callers only
 * (TTAdManagerHolder initialises it with the TT app id from the strategy config).
 */
public final class TTAdSdk {

    private TTAdSdk() {
    }

    /** Creates the manager (any thread); the stand-in serves every app id alike. */
    public static TTAdManager init(Context context, String appId) {
        return new TTAdManager();
    }
}
