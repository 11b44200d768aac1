/*
 * Keeps one process-wide context, which any thread can read because the field is volatile.
 */
package com.vivo.common;

import android.content.Context;

/** Holds the application context that VivoAdManager.init stores. */
public class AppContextProvider {

    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        // Prefers the application context, and a null input stores null.
        Context app = context == null ? null : context.getApplicationContext();
        sContext = app != null ? app : context;
    }
}
