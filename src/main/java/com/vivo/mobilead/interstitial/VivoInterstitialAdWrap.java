/*
 * Adapts InterstitialAdImpl to the InterstitialAdWrap contract. The constructor creates the
 * implementation with a callback that maps receive, exposure, click and close to the notify
 * methods, and maps no-ad to a load failure. loadAd, showAd, setExtendCallback and setReqId pass
 * straight through to the implementation. Unlike the GDT and TT wrappers, it signals readiness
 * through notifyAdReady, and the implementation receives the extend callback directly.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;

import com.vivo.ad.interstitial.BaseInterstitialAd;
import com.vivo.ad.interstitial.InterstitialAdCallback;
import com.vivo.ad.interstitial.InterstitialAdImpl;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;

/**
 *
 * 包装VIVO插屏请求
 *
 */

public class VivoInterstitialAdWrap extends InterstitialAdWrap {
    private BaseInterstitialAd vivoWrap;

    public VivoInterstitialAdWrap(Activity activity, InterstitialAdParams params, IAdListener listener) {
        super(activity, params, listener);
        // Created in the constructor, so the pass-through methods work before loadAd; they do
        // nothing once destroy has nulled vivoWrap.
        vivoWrap = new InterstitialAdImpl(activity, params, new InterstitialAdCallback() {
            @Override
            public void onAdReceive() {
                VADLog.d("VivoInterstitialWrap", "onADReceive");
                notifyAdReady();
            }

            @Override
            public void onAdOpened() {
                VADLog.d("VivoInterstitialWrap", "onADOpened");
            }

            @Override
            public void onAdExposure() {
                VADLog.d("VivoInterstitialWrap", "onAdExposure");
                notifyAdShow();
            }

            @Override
            public void onAdClicked() {
                VADLog.d("VivoInterstitialWrap", "onADClicked");
                notifyAdClick();
            }

            @Override
            public void onAdClosed() {
                VADLog.d("VivoInterstitialWrap", "onADClosed");
                notifyAdClosed();
            }

            @Override
            public void onNoAd(AdError adError) {
                // A real error keeps its code, message, request id, material ids and ad id; a null
                // error becomes a generic no-ad failure.
                if (adError != null) {
                    VOpenLog.d("VivoInterstitialWrap", "no ad: " + adError.getErrorCode() + "  " + adError.getErrorMsg());
                    VivoAdError error = new VivoAdError(adError.getErrorMsg(), adError.getErrorCode());
                    error.setRequestId(adError.getRequestId());
                    error.setMaterialsIDs(adError.getMaterialsIDs());
                    error.setAdId(adError.getADID());
                    notifyAdLoadFailed(error);
                } else {
                    notifyAdLoadFailed(new VivoAdError("no ad", Constants.ErrorCode.ERROR_NO_AD));
                }
            }

        });
    }

    @Override
    public void showAd() {
        if (vivoWrap != null) {
            vivoWrap.showAd();
        }
    }

    @Override
    public void loadAd() {
        if (vivoWrap != null) {
            vivoWrap.loadAd();
        }
    }

    @Override
    public void setExtendCallback(IExtendCallback callback) {
        if (vivoWrap != null) {
            vivoWrap.setExtendCallback(callback);
        }
    }

    @Override
    public void setReqId(String reqId) {
        if (vivoWrap != null) {
            vivoWrap.setReqId(reqId);
        }
    }

    @Override
    public void destroy() {
        // Drops the reference after the base cleanup, which turns every pass-through method into a
        // no-op.
        super.destroy();
        vivoWrap = null;
    }
}
