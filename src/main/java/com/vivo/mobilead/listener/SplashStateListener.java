/*
 * Queried by the hot splash for background times, told when an ad is taken, and asked whether to
 * defer material loading.
 */
package com.vivo.mobilead.listener;

/** App state that the hot splash needs: time spent in the background (seconds) and ad hand-over. */
public interface SplashStateListener {

    long getTotalBackgroundTime();

    long getCurrentBackgroundTime();

    void onAdTaken();

    boolean shouldDeferMaterialLoad();
}
