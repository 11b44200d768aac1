/*
 * Holds the application context and media id given at init and drives config refreshes. init
 * checks its input and stores the context through AppContextProvider. When the application
 * changes, it swaps in a new SplashStateTracker, registered for activity callbacks and as the
 * hot-splash listener. It then starts a strategy fetch. Ad entry points call updateConfig, which
 * fetches again only when StrategyManager reports a refresh is due. isNeed reads the platform's
 * navigation-bar setting.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.vivo.common.AppContextProvider;
import com.vivo.mobilead.util.VADLog;

/** Entry point of the SDK: the app calls init(context, mediaId) once, before any ad. */
public class VivoAdManager {
    private static final String TAG = "VivoAdManager";
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private volatile Context ctx;
    private volatile String mediaId;
    private SplashStateTracker tracker;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, follows the app's activities for the hot splash and starts
     * the config fetch.
     */
    public synchronized void init(Context context, String mediaId) {
        // A bad call only logs; an earlier context or media id stays in place.
        if (context == null || TextUtils.isEmpty(mediaId)) {
            VADLog.e(TAG, "init needs a context and a media id");
            return;
        }
        AppContextProvider.setContext(context);
        // The context is read back from AppContextProvider rather than taken from the argument, so
        // ctx holds whatever that provider keeps.
        Context app = AppContextProvider.getContext();
        // One tracker per application; a new application (a new process in tests) gets a new one.
        if (tracker == null || app != ctx) {
            tracker = new SplashStateTracker();
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(tracker);
            }
            HotSplashManager.getInstance().setListener(tracker);
        }
        ctx = app;
        this.mediaId = mediaId;
        StrategyManager.getInstance().fetch(app, mediaId);
    }

    public String getMediaId() {
        return mediaId;
    }

    public Context getCtx() {
        return ctx;
    }

    /** Fetches the config again when there is none or its next-request time has passed. */
    public void updateConfig() {
        // ctx and mediaId stay null until a successful init, so calls before init do nothing.
        if (ctx != null && mediaId != null && StrategyManager.getInstance().isDue()) {
            StrategyManager.getInstance().fetch(ctx, mediaId);
        }
    }

    /** Whether the device shows a navigation bar, which full-screen ad views keep clear of. */
    public boolean isNeed() {
        Context context = ctx;
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        // getIdentifier returns 0 when the resource does not exist, so a missing setting counts as
        // no navigation bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}
