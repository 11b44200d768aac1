package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the TT ad SDK's TTAdManager, written from this project's callers only.
 * Made by TTAdSdk.init; createAdNative gives the loader of ads.
 */
public class TTAdManager {

    TTAdManager() {
    }

    public VExpandAdHelper createAdNative(Context context) {
        return new VExpandAdHelper(context);
    }
}
