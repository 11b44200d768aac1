/*
 * Counts started activities to tell foreground from background, and measures background stretches
 * with elapsedRealtime. The last stop opens a stretch and asks HotSplashManager to request and
 * preload an ad. The next start closes the stretch and adds it to the total, which onAdTaken
 * clears. For example, leaving at 100 s and returning at 130 s gives a 30 s stretch, so both
 * getters then report 30.
 */
package com.vivo.mobilead.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.vivo.mobilead.listener.SplashStateListener;

/**
 * Follows the app's activities for the hot splash: the app is in background while none of its
 * activities is started. Times are in seconds.
 */
class SplashStateTracker implements SplashStateListener, Application.ActivityLifecycleCallbacks {
    /**
     * Counts started activities that are not yet stopped; above 0 means the app is in foreground.
     */
    private int started;
    /** elapsedRealtime when the app went to background; -1 while in foreground. */
    private long backgroundSince = -1;
    /** Length of the last finished background stretch, ms. */
    private long lastStretchMs;
    /** Finished background stretches since the last ad was taken, ms. */
    private long totalMs;

    /** Seconds in background since the last ad was taken, the current stretch included. */
    @Override
    public synchronized long getTotalBackgroundTime() {
        // Integer division drops the remainder, so 1999 ms reads as 1 s.
        return (totalMs + currentMs()) / 1000;
    }

    /** Seconds since the app went to background; back in foreground, the length of that stretch. */
    @Override
    public synchronized long getCurrentBackgroundTime() {
        return (backgroundSince >= 0 ? currentMs() : lastStretchMs) / 1000;
    }

    @Override
    public synchronized void onAdTaken() {
        totalMs = 0;
        lastStretchMs = 0;
        // In background the running stretch restarts now, so only time after the take counts.
        if (backgroundSince >= 0) {
            backgroundSince = SystemClock.elapsedRealtime();
        }
    }

    /** An ad that arrives while the app is in foreground gets its material when the app leaves. */
    @Override
    public synchronized boolean shouldDeferMaterialLoad() {
        return started > 0;
    }

    private long currentMs() {
        return backgroundSince >= 0 ? SystemClock.elapsedRealtime() - backgroundSince : 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (this) {
            // Only the step from 0 to 1 closes a stretch; the first start after init has no
            // stretch open.
            if (started++ == 0 && backgroundSince >= 0) {
                lastStretchMs = currentMs();
                totalMs += lastStretchMs;
                backgroundSince = -1;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (this) {
            // An activity started before init is not counted, so its stop is ignored; nor is a
            // stop for a configuration change, where the activity comes straight back.
            if (started == 0 || --started > 0 || activity.isChangingConfigurations()) {
                return;
            }
            // Reached only when the count fell from 1 to 0 without a configuration change. In that
            // case the count still fell, and the returning activity's start raises it again
            // without closing a stretch, since none was opened.
            backgroundSince = SystemClock.elapsedRealtime();
        }
        // Called after leaving the synchronized block, so this tracker's lock is not held while
        // they run.
        HotSplashManager.getInstance().requestAd();
        HotSplashManager.getInstance().preloadAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
