/*
 * Hears a BannerAdView's events; onAdFailed comes from a failed load or from showAd finding no
 * bitmap.
 */
package com.vivo.ad.banner;

import com.vivo.ad.model.AdError;

public interface BannerAdViewListener {

    void onAdLoaded();

    void onAdFailed(AdError adError);

    void onAdExposure();

    void onAdClicked();

    void onAdClosed();
}
