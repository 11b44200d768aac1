/*
 * Adds to SplashAdListener a success callback that carries the ad's view.
 */
package com.vivo.ad.splash.hot;

import android.view.View;

import com.vivo.ad.splash.SplashAdListener;

public interface HotSplashAdListener extends SplashAdListener {

    public void onHotSplashSuccess(View adView);
}
