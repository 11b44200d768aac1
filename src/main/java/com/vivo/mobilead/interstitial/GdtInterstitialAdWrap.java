/*
 * Adapts a UnifiedInterstitialAD to the InterstitialAdWrap contract. loadAd builds the ad with an
 * anonymous listener and starts loading. Receipt or failure goes to notifyExtend as a ResponseBean
 * tagged with the GDT media source. Exposure, click and close go to the notify methods, and show
 * and click are also reported through ReportUtil. The gdtAd field is set by loadAd and cleared by
 * destroy, so showAd only has an effect between a load and a close or destroy.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

/**
 *
 * 包装优量汇插屏请求
 *
 */

public class GdtInterstitialAdWrap extends InterstitialAdWrap {
    private UnifiedInterstitialAD gdtAd;

    public GdtInterstitialAdWrap(Activity activity, InterstitialAdParams params, IAdListener listener) {
        super(activity, params, listener);
    }

    @Override
    public void showAd() {
        // Showing needs a live host, so it is skipped if nothing was loaded, if the ad was already
        // destroyed, or if the activity is finishing.
        if (gdtAd != null && mActivity != null && !mActivity.isFinishing()) {
            gdtAd.show(mActivity);
        }
    }

    @Override
    protected void loadAd() {
        gdtAd = new UnifiedInterstitialAD(mActivity, adParams.getPositionId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.GDT)
                        .setSuccess(true));
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                // If the library passes a null error, the unknown error text and code are used
                // instead.
                String errorMsg = ErrorMsg.ERROR_UNKNOWN;
                int errorCode = ErrorMsg.ERROR_UNKNOWN_CODE;
                if (adError != null) {
                    errorMsg = adError.getErrorMsg();
                    errorCode = adError.getErrorCode();
                }
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.GDT)
                        .setError(errorMsg)
                        .setCode(errorCode)
                        .setSuccess(false));
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                notifyAdShow();
                ReportUtil.reportAdShow(Constants.ReportPtype.INTERSTITIAL, String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid);
            }

            @Override
            public void onADClicked() {
                notifyAdClick();
                ReportUtil.reportAdClick(Constants.ReportPtype.INTERSTITIAL, String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                // Closing ends the ad's life: after notifying, destroy releases the library object
                // and nulls gdtAd, so a later showAd call does nothing.
                notifyAdClosed();
                destroy();
            }
        });
        gdtAd.loadAD();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (gdtAd != null) {
            gdtAd.destroy();
            gdtAd = null;
        }
    }
}
