/*
 * Common base for splash ad wrappers: it keeps the caller's SplashAdListener and an adState that
 * subclasses move to 1 or 2 as SDK callbacks arrive. Load failures go to the listener as onNoAD,
 * and isFailed lets VivoSplashAd.close decide whether to remove the splash view.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.BaseAdWrap;
import com.vivo.mobilead.model.VivoAdError;

public abstract class BaseSplashAdWrap extends BaseAdWrap {
    protected int adState = 0; //0 初始化 1 展示成功 2 失败
    private SplashAdListener splashAdListener;

    public BaseSplashAdWrap(Activity activity, final ViewGroup container, final SplashAdParams splashAdParams,
                            final SplashAdListener adListener) {
        super(activity, splashAdParams.getPositionId(), null);
        splashAdListener = adListener;
    }

    /**
     * The splash listener is not an IAdListener, so load failures reach it here as onNoAD.
     */
    @Override
    public void notifyAdLoadFailed(VivoAdError error) {
        if (splashAdListener != null) {
            splashAdListener.onNoAD(new AdError(error.getErrorCode(), error.getErrorMsg(), null, null));
        }
    }

    /**
     * Only state 2 counts; state 1 and the initial 0 both report not failed.
     */
    public boolean isFailed() {
        return adState == 2;
    }

    public void show() {
    }

    public void load() {

    }
}
