/*
 * Stands in for an interstitial wrapper that never requests an ad: the constructor builds a fixed
 * error from the message and code it is given, loadAd reports that error as a load failure, and
 * showAd does nothing.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.VADLog;

/**
 *
 * 包装无广告请求
 *
 */
public class EmptyInterstitialAdWrap extends InterstitialAdWrap {
    private VivoAdError error;

    public EmptyInterstitialAdWrap(Activity activity, InterstitialAdParams params, IAdListener listener, String errorMsg, int errorCode) {
        super(activity, params, listener);
        VADLog.d("EmptyInterstitialAd","vivoPosID:"+params.getPositionId());
        error = new VivoAdError(errorMsg, errorCode);
    }

    @Override
    public void showAd() {

    }

    @Override
    public void loadAd() {
        notifyAdLoadFailed(error);
    }
}
