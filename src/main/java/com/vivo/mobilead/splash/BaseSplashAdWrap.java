package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.BaseAdWrap;

public abstract class BaseSplashAdWrap extends BaseAdWrap {
    protected int adState = 0; //0 初始化 1 展示成功 2 失败

    public BaseSplashAdWrap(Activity activity, final ViewGroup container, final SplashAdParams splashAdParams,
                            final SplashAdListener adListener) {
        super(activity, splashAdParams.getPositionId(), null);
    }

    /**
     * Only state 2 counts as failed. VivoSplashAd.close() uses this to decide whether to remove
     * the splash view.
     */
    public boolean isFailed() {
        return adState == 2;
    }

    /**
     * The base show and load do nothing. Subclasses override them.
     */
    public void show() {
    }

    public void load() {

    }
}
