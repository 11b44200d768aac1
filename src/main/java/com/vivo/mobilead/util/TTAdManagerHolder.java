/*
 * Keeps one process-wide TTAdManager made by TTAdSdk.init. init is synchronized and only
 * re-initialises when the app id changes. get and issInit read the volatile field without locking,
 * so get returns null until the first init has run.
 */
package com.vivo.mobilead.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** The TT SDK's manager, made with the TT app id of the strategy config. */
public class TTAdManagerHolder {
    private static volatile TTAdManager sManager;
    private static String sAppId;

    /** Initialises the TT SDK; a repeated call with the same app id does nothing. */
    public static synchronized void init(Context context, String appId) {
        if (sManager != null && appId.equals(sAppId)) {
            return;
        }
        sManager = TTAdSdk.init(context, appId);
        sAppId = appId;
    }

    public static boolean issInit() {
        return sManager != null;
    }

    public static TTAdManager get() {
        return sManager;
    }
}
