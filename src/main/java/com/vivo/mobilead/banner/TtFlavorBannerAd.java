/*
 * Wraps the SDK banner so that the app's first getAdView call loads it, and the started flag keeps
 * later calls from loading again.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;

/**
 * The "tt" build flavor's banner: own ads only, so it is the SDK banner wrap. With no union to
 * pick it, the app's first getAdView() starts it.
 */
class TtFlavorBannerAd extends SdkBannerAdWrap {

    /**
     * Set once and never cleared, so load runs at most once per instance.
     */
    private boolean started;

    TtFlavorBannerAd(Activity context, BannerAdParams bannerAdParams, IAdListener adListener) {
        super(context, bannerAdParams, adListener);
    }

    @Override
    public View getAdView() {
        if (!started) {
            started = true;
            load();
        }
        return super.getAdView();
    }
}
