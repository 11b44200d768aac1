/*
 * Fixes the ad type and report type of every interstitial to the interstitial constants and leaves
 * loading and showing to subclasses; InterstitialAdImpl's showAd does nothing until loadAd has
 * delivered an ad.
 */
package com.vivo.ad.interstitial;

import android.app.Activity;

import com.vivo.ad.BaseAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.model.Constants;

/** Base of the own-server interstitial: loadAd() requests it, showAd() shows it. */
public abstract class BaseInterstitialAd extends BaseAd {

    protected BaseInterstitialAd(Activity activity, InterstitialAdParams params) {
        super(activity, params);
    }

    public abstract void loadAd();

    public abstract void showAd();

    @Override
    protected int getAdType() {
        return Constants.AdType.AD_INTERSTITIAL;
    }

    @Override
    protected String getReportAdType() {
        return Constants.ReportPtype.INTERSTITIAL;
    }
}
