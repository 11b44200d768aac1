/*
 * Loads a TT splash ad and reports each outcome (not initialised, error, timeout, invalid ad,
 * success) through notifyExtend as a ResponseBean tagged with the TT media source. A successful
 * load stores the ad, and a later show attaches its view to the container and installs a listener
 * that relays clicks, shows and dismissals to the SplashAdListener while reporting shows and
 * clicks. Calls must go load, then show; show does nothing without a stored ad.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.VExpandAdHelper;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

/**
 * Tt开屏广告处理类
 */
public class TtSplashLoader extends BaseSplashAdWrap {

    /**
     * Set only by a successful load whose ad has a splash view. Cleared on click, skip or
     * time-over when a listener is set, after which show does nothing.
     */
    private TTSplashAd ttSplashAd;

    private ViewGroup container;

    private SplashAdListener adListener;

    private SplashAdParams params;

    public TtSplashLoader(Activity activity, ViewGroup container, SplashAdParams params, SplashAdListener listener) {
        super(activity, container, params, listener);
        this.container = container;
        this.adListener = listener;
        this.params = params;
    }

    @Override
    public void show() {
        if (ttSplashAd != null) {
            // Readiness is signalled before the interaction listener and view are attached.
            notifyAdReady();
            ttSplashAd.setSplashInteractionListener(adInteractionListener);
            container.addView(ttSplashAd.getSplashView());
        }

    }

    @Override
    public void load() {
        // Without an initialised TT SDK, no request is made and the failure goes through the same
        // notifyExtend path as load errors, coded as app-not-available.
        if (!TTAdManagerHolder.issInit()) {
            notifyExtend(new ResponseBean()
                    .setError(ErrorMsg.ERROR_APP_NOT_AVAILABLE)
                    .setCode(ErrorMsg.ERROR_APP_NOT_AVAILABLE_CODE)
                    .setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.TT));
            return;
        }
        // Only an orientation of 1 is passed as 1; any other value, such as 2 or 0, becomes 2.
        int adOrientation = params.getSplashOrientation() == 1 ? 1 : 2;

        // The requested image size is the device width and height from DeviceInfo, and deep links
        // are enabled.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(params.getPositionId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight())
                .setOrientation(adOrientation)
                .build();

        // The result is not returned here; it arrives later through vsAdListener.
        TTAdManagerHolder.get().createAdNative(mActivity).loadVsAd(adSlot, vsAdListener);
    }

    private VExpandAdHelper.VsAdListener vsAdListener = new VExpandAdHelper.VsAdListener() {
        @Override
        public void onError(int code, String msg) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setError(msg)
                    .setCode(code)
                    .setSuccess(false));
        }

        @Override
        public void onTimeout() {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setCode(ErrorMsg.ERROR_TIMEOUT_CODE)
                    .setError(ErrorMsg.ERROR_TIMEOUT)
                    .setSuccess(false));
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            // A null ad, or one without a splash view, counts as a failure with the unknown code,
            // so show never receives an ad it cannot attach.
            if (ttSplashAd == null || ttSplashAd.getSplashView() == null) {
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.TT)
                        .setCode(ErrorMsg.ERROR_UNKNOWN_CODE)
                        .setError(ErrorMsg.ERROR_TT_INVALID)
                        .setSuccess(false));
                return;
            }
            // The ad is stored before success is reported, so it is already in place whenever show
            // follows that report.
            TtSplashLoader.this.ttSplashAd = ttSplashAd;
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setSuccess(true));
        }
    };

    private TTSplashAd.AdInteractionListener adInteractionListener = new TTSplashAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            if (adListener != null) {
                adListener.onADClicked();
                // Clearing the ad after a click means a later show adds nothing. This happens only
                // when a listener is set.
                ttSplashAd = null;
            }
            // The click is reported whether or not a listener exists, using the token, reqId and
            // puuid held by the base class.
            ReportUtil.reportAdClick(Constants.ReportPtype.SPLASH, String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid);
        }

        @Override
        public void onAdShow(View view, int type) {
            if (adListener != null) {
                adListener.onADPresent();
            }
            ReportUtil.reportAdShow(Constants.ReportPtype.SPLASH, String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid);
        }

        // Skip and time-over both end the ad the same way, as a dismissal.
        @Override
        public void onAdSkip() {
            if (adListener != null) {
                adListener.onADDismissed();
                ttSplashAd = null;
            }
        }

        @Override
        public void onAdTimeOver() {
            if (adListener != null) {
                adListener.onADDismissed();
                ttSplashAd = null;
            }
        }
    };
}
