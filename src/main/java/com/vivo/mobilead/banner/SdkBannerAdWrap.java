/*
 * Wraps the SDK's own BannerAdView behind the banner interface. The view is created in the
 * constructor and returned as it is by getAdView(); load() reports ready, sets a flag and asks the
 * view to show its ad. Loaded and failed callbacks act only once that flag is set, while exposure,
 * click and close events are always forwarded to the listener. Refresh, extend callback and
 * request id are handed on to the view.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.banner.BannerAdView;
import com.vivo.ad.banner.BannerAdViewListener;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.VADLog;

public class SdkBannerAdWrap extends BaseBannerAdWrap {

    private BannerAdView adView;
    /**
     * Stays false until load() runs; until then loaded and failed callbacks from the view have no
     * effect.
     */
    private boolean loadRequested = false;

    public SdkBannerAdWrap(Activity context, BannerAdParams bannerAdParams, IAdListener adListener) {
        super(context, bannerAdParams, adListener);

        adView = new BannerAdView(context, bannerAdParams, new BannerAdViewListener() {
            @Override
            public void onAdLoaded() {
                if (loadRequested) {
                    // Shows the ad that has just loaded, since load() already asked for it.
                    adView.showAd();
                }
            }

            @Override
            public void onAdFailed(AdError adError) {
                if (loadRequested) {
                    if (adError != null) {
                        VivoAdError vivoAdError = new VivoAdError(adError.getErrorMsg(), adError.getErrorCode());
                        vivoAdError.setRequestId(adError.getRequestId());
                        vivoAdError.setMaterialsIDs(adError.getMaterialsIDs());
                        vivoAdError.setAdId(adError.getADID());
                        // The SDK error's request id, material ids and ad id are copied so the
                        // listener receives all of them.
                        notifyAdLoadFailed(vivoAdError);
                    } else {
                        // A null error is reported as a no-ad failure with
                        // Constants.ErrorCode.ERROR_NO_AD.
                        notifyAdLoadFailed(new VivoAdError("no ad", Constants.ErrorCode.ERROR_NO_AD));
                    }
                }
            }

            @Override
            public void onAdExposure() {
                VADLog.d("EVivoBannerAdWrap", "onAdExposure");
                notifyAdShow();
            }

            @Override
            public void onAdClicked() {
                VADLog.d("EVivoBannerAdWrap", "onADClicked");
                notifyAdClick();
            }

            @Override
            public void onAdClosed() {
                VADLog.d("EVivoBannerAdWrap", "onADClosed");

                notifyAdClosed();
            }
        });
    }

    @Override
    public View getAdView() {
        // Returned even before load(); it is the same view that showAd() fills later.
        return adView;
    }

    @Override
    public void load(){
        // Readiness is reported before showAd(), so the listener hears "ready" even if the view
        // later reports a failure.
        notifyAdReady();
        if (adView != null) {
            loadRequested = true;
            adView.showAd();
        }
    }

    @Override
    public void setRefresh(int interval) {
        if (adView != null) {
            // Passed straight to the view, so unlike the GDT and TT wrappers it can be changed
            // after loading starts.
            adView.setRefresh(interval);
        }
    }

    @Override
    public void setExtendCallback(IExtendCallback extendCallback) {
        if (adView != null) {
            // The callback goes to the view, which reports extend results itself in place of this
            // wrapper.
            adView.setExtendCallback(extendCallback);
        }
    }

    @Override
    public void setReqId(String reqId) {
        if (adView != null) {
            adView.setReqId(reqId);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if (adView != null) {
            // The view is released after the base cleanup has run.
            adView.release();
        }
    }
}
