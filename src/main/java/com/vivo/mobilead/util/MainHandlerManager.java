/*
 * Keeps one process-wide Handler on the main looper, created lazily under the instance's lock.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerManager {

    private static final MainHandlerManager INSTANCE = new MainHandlerManager();
    private Handler handler;

    public static MainHandlerManager getInstance() {
        return INSTANCE;
    }

    /** One shared handler, so removeCallbacks reaches what another caller posted. */
    public synchronized Handler getMainThreadHandler() {
        // Because the method is synchronized, concurrent first calls create only one handler, and
        // later calls return that same one.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
