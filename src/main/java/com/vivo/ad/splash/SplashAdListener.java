package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

/**
 * 开屏广告接口.
 */

public interface SplashAdListener {

    /**
     * 开屏广告展示成功后调用
     */
    void onADPresent();

    /**
     * 开屏广告点击是回调
     */
    void onADClicked();

    /**
     * 开屏广告消失时调用
     */
    void onADDismissed();

    /**
     * 开屏广告填充失败后调用
     */
    void onNoAD(AdError error);

}
