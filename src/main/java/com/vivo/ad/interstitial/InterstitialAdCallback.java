/*
 * Receives the interstitial's load result and its open, exposure, click and close events.
 */
package com.vivo.ad.interstitial;

import com.vivo.ad.model.AdError;

public interface InterstitialAdCallback {

    void onAdReceive();

    void onAdOpened();

    void onAdExposure();

    void onAdClicked();

    void onAdClosed();

    void onNoAd(AdError adError);
}
