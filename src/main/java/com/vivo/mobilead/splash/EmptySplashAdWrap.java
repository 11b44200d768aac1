/*
 * Placeholder wrapper used when no real ad source may run: it starts in the failed state and, when
 * notified of a load failure, reports the error code and message given at construction instead of
 * the passed error, then asks HotSplashManager for a new ad.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.HotSplashManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.VADLog;

public class EmptySplashAdWrap extends BaseSplashAdWrap {

    private SplashAdListener listener;
    private String errorMsg;
    private int errorCode;

    public EmptySplashAdWrap(Activity activity, final ViewGroup container, final SplashAdParams splashAdParams, final SplashAdListener adListener, String errorMsg, int errorCode) {
        super(activity, container, splashAdParams, adListener);
        VADLog.d("EmptySplashAd", "vivoPosID:" + splashAdParams.getPositionId());
        listener = adListener;
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        // State 2 makes isFailed true, so VivoSplashAd.close removes the splash view.
        adState = 2;
    }

    @Override
    public void notifyAdLoadFailed(VivoAdError error) {
        if (listener != null) {
            listener.onNoAD(new AdError(this.errorCode, this.errorMsg, null, null));
        }
        HotSplashManager.getInstance().requestAd();
    }
}
