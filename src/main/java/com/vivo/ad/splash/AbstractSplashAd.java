/*
 * Runs a splash ad's lifecycle on top of BaseAd: it clamps the fetch timeout at construction,
 * reports show, click and dismissal, and runs a once-per-second countdown posted on the container
 * view. Subclasses supply the countdown display and the splash type. Clicks and dismissals do
 * nothing until handleShow has set hasShown. The countdown, skips and clicks all end in
 * handleDismiss, which first removes the pending countdown callback. Third-party show and click
 * events and the no-ad callback each fire at most once per instance.
 */
package com.vivo.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.util.VADLog;

/**
 * 开屏广告基类.
 */
public abstract class AbstractSplashAd extends BaseAd {

    /**
     * Shared by all instances and counted only for cold splashes. handleShow reports 1 once it exceeds
     * one, otherwise 2.
     */
    private static int showCount = 0;

    /**
     * Set only by handleShow when a listener exists; handleClick and handleDismiss do nothing
     * while it is false.
     */
    private boolean hasShown = false;
    private boolean hasClicked = false;
    private boolean hasNoAd = false;
    /**
     * Stays -1 until startCountdown loads the ad's show time.
     */
    private int countdownSeconds = -1;

    /**
     * 广告位
     */
    protected ViewGroup container;
    protected SplashAdListener listener;
    protected int fetchTimeout;
    /**
     * Read by handleDismiss, which subtracts it from the current time to report how long the ad
     * was shown.
     */
    private long showStartTime;
    /**
     * Nothing in this class assigns it, yet startCountdown dereferences it, so it must be set
     * before the countdown starts.
     */
    protected ADItemData adItemData;
    protected int adPosition;

    public enum DismissType{
        SKIP_AD, //点击跳过
        COUNT_FINISH, //倒计时结束
        CLICK_AD //点击广告
    }

    public AbstractSplashAd(Activity context, ViewGroup container, SplashAdParams bundle, SplashAdListener listener) {
        super(context, bundle);
        this.container = container;
        this.listener = listener;

        this.fetchTimeout = bundle.getFetchTimeout();

        // Clamps the value into the min to max range, so getFetchMDTimeOut works from a bounded
        // budget.
        if (this.fetchTimeout < Constants.AdConstants.SPLASH_AD_MIN_TIMEOUT) {
            this.fetchTimeout = Constants.AdConstants.SPLASH_AD_MIN_TIMEOUT;
        }
        if (this.fetchTimeout > Constants.AdConstants.SPLASH_AD_MAX_TIMEOUT) {
            this.fetchTimeout = Constants.AdConstants.SPLASH_AD_MAX_TIMEOUT;
        }

        if(container!=null){
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stops the countdown from calling updateCountdown or handleDismiss after the
                    // view has left its window.
                    AbstractSplashAd.this.container.removeCallbacks(countdownRunnable);
                    VADLog.w("BaseSplashAd", "detach before skip, remove runnable");
                }
            });
        }

        if (getSplashType() == Constants.SplashType.COLD) {
            // Counted once per constructed cold instance, not per call to handleShow.
            showCount++;
        }
    }

    /**
     * 获取广告信息超时时间
     * @return
     */
    @Override
    protected long getFetchAdTimeout() {
        return Constants.AdConstants.SPLASH_AD_REQUEST_TIMEOUT;
    }

    /**
     * 获取素材下载超时时间
     * @return
     */
    @Override
    protected long getFetchMDTimeOut() {
        // The material download gets whatever the request step leaves, e.g. 5000 total minus 3000
        // for the request leaves 2000.
        return this.fetchTimeout - getFetchAdTimeout();
    }

    /**
     * 更新倒计时显示
     */
    protected abstract void updateCountdown(int seconds);

    /**
     * 闪屏类型，冷启时计入展示次数
     */
    protected abstract int getSplashType();

    protected void handleShow(ADItemData itemData) {
        if (listener != null) {
            listener.onADPresent();
            showStartTime = System.currentTimeMillis();
            // Sent on every call, while the third-party show event below is sent only once.
            reportAdShow(itemData, getSplashType(), showCount > 1 ? 1 : 2, adPosition);
            if (!hasShown) {
                reportAdThirdPartyEvent(itemData, Constants.AdEventType.SHOW);
                hasShown = true;
            }
        }
    }

    protected void handleDismiss(DismissType dismissType) {
        if (listener != null) {
            if (!hasShown) {
                return;
            }
            // A skip or click ends the countdown too, so it cannot dismiss a second time.
            container.removeCallbacks(countdownRunnable);

            if (dismissType == AbstractSplashAd.DismissType.SKIP_AD) { //点击跳过
                reportAdSkip(adItemData, System.currentTimeMillis() - showStartTime, Constants.CloseType.SPLASH_SKIP);
            } else if (dismissType == DismissType.CLICK_AD) { //点击广告
                reportAdSkip(adItemData, System.currentTimeMillis() - showStartTime, Constants.CloseType.SPLASH_CLICK);
            } else { //倒计时结束
                reportAdSkip(adItemData, System.currentTimeMillis() - showStartTime, Constants.CloseType.SPLASH_AUTO);
            }
            listener.onADDismissed();
        }
    }

    protected void handleClick(ADItemData itemData, int downX, int downY, int upX, int upY, boolean isDeeplinAvail) {
        if (listener != null && hasShown) {
            // False when itemData or its app info is null; otherwise the app info decides, given
            // the deeplink availability.
            boolean canDirectDL = itemData != null && itemData.getNormalAppInfo() != null ? itemData.getNormalAppInfo().isAutoDownLoad(isDeeplinAvail):false;
            dealClick(itemData, canDirectDL);
            reportAdClick(adItemData, isDeeplinAvail, downX, downY, upX, upY);
            if (!hasClicked) {
                reportAdThirdPartyEvent(itemData, Constants.AdEventType.CLICK, downX , downY, upX, upY, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE);
                hasClicked = true;
            }
            listener.onADClicked();
        }
        // Runs even when the click was ignored; handleDismiss returns early by itself if the ad
        // was never shown.
        handleDismiss(AbstractSplashAd.DismissType.CLICK_AD);
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: a show time of 3 displays 3, then 2, 1 and 0 at one-second steps, and the
            // dismissal comes at 0. A show time of 0 or less dismisses on the first tick.
            countdownSeconds --;
            updateCountdown(countdownSeconds);
            if (countdownSeconds > 0) {
                container.postDelayed(this, 1000);
            } else {
                handleDismiss(AbstractSplashAd.DismissType.COUNT_FINISH);
            }
        }
    };

    protected void startCountdown() {
        // Needs both adItemData and container to be non-null.
        countdownSeconds = adItemData.getShowTime();
        updateCountdown(countdownSeconds);
        container.postDelayed(countdownRunnable, 1000);
    }

    protected void handleNoAd(AdError adError) {
        if (listener != null && !hasNoAd) {
            hasNoAd = true;
            // Tags the error with BaseAd's request id before passing it to the listener.
            adError.setRequestId(mRequestID);
            listener.onNoAD(adError);
        }
    }

    @Override
    protected String getReportAdType() {
        return Constants.ReportPtype.SPLASH;
    }

}
