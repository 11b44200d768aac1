/*
 * Declares one callback, onSplashEnd, for when a splash ad ends.
 */
package com.vivo.ad.splash;

public interface SplashAdCallback {
    void onSplashEnd();
}
