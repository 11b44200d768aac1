package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the TT ad SDK's entry point, written from this project's callers only
 * (TTAdManagerHolder initialises it with the TT app id from the strategy config).
 */
public final class TTAdSdk {
    private static TTAdManager manager;

    private TTAdSdk() {
    }

    /** Creates the manager (any thread); the stand-in serves every app id alike. */
    public static synchronized TTAdManager init(Context context, String appId) {
        manager = new TTAdManager();
        return manager;
    }

    /** The manager of the last init, or null before init. */
    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}
