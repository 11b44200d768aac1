/*
 * Shows a banner through the UnifiedBannerView library. The first getAdView() call starts the
 * request and returns an empty container. The listener reports the outcome through notifyExtend,
 * records that an ad arrived, and forwards exposure, click and close events along with report
 * calls. load() then reports ready and attaches the banner view into the container, or reports
 * failure if no ad has arrived yet. destroy() releases the banner view and empties the container,
 * and it also runs when the ad is closed.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

public class GdtBannerAd extends BaseBannerAdWrap {

    private UnifiedBannerView bannerView;
    /**
     * Read by the library only once, in the first getAdView() call.
     */
    private int refreshSeconds;
    private RelativeLayout container;
    /**
     * Makes getAdView() start at most one request, however often it is called.
     */
    private boolean requested = false;
    /** Set once GDT has returned an ad; until then load() reports failure. */
    private boolean received = false;

    public GdtBannerAd(Activity context, BannerAdParams bannerAdParams, IAdListener adListener) {
        super(context, bannerAdParams, adListener);

        refreshSeconds = bannerAdParams.getRefreshIntervalSeconds();

        container = new RelativeLayout(mActivity);
    }

    @Override
    public View getAdView() {
        if (!requested) {
            requested = true;

            bannerView = new UnifiedBannerView(mActivity, mVivoPosID, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    String errorMsg = ErrorMsg.ERROR_UNKNOWN;
                    int errorCode = ErrorMsg.ERROR_UNKNOWN_CODE;
                    // A null error still yields a failed response, using the generic unknown
                    // message and code.
                    if (error != null) {
                        errorMsg = error.getErrorMsg();
                        errorCode = error.getErrorCode();
                    }

                    // Success and failure both go through notifyExtend here, not through the load
                    // callbacks; load() reports those later.
                    notifyExtend(new ResponseBean()
                            .setError(errorMsg)
                            .setCode(errorCode)
                            .setSuccess(false)
                            .setMediaSource(ParserField.MediaSource.GDT));

                }

                @Override
                public void onADReceive() {
                    received = true;
                    notifyExtend(new ResponseBean()
                            .setSuccess(true)
                            .setMediaSource(ParserField.MediaSource.GDT));
                }

                @Override
                public void onADExposure() {
                    // Listener notice and show report are sent together, so any change here should
                    // keep them paired.
                    notifyAdShow();
                    ReportUtil.reportAdShow(Constants.ReportPtype.BANNER, String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid);
                }

                @Override
                public void onADClosed() {
                    notifyAdClosed();
                    // Closing tears the ad down, so a later load() finds no views left in the
                    // container.
                    destroy();
                }

                @Override
                public void onADClicked() {
                    notifyAdClick();
                    ReportUtil.reportAdClick(Constants.ReportPtype.BANNER, String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid);
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }
            });
            // A value of 0 or below falls back to the FPSetting default; for example 0 becomes
            // whatever getBannerRefreshSeconds() returns, while 30 stays 30.
            refreshSeconds = refreshSeconds > 0 ? refreshSeconds :FPSetting.getInstance().getBannerRefreshSeconds();
            bannerView.setRefresh(refreshSeconds);
            bannerView.loadAD();

        }

        // Stays empty until load() adds the banner view, so callers can place it in their layout
        // before the ad arrives.
        return container;
    }

    @Override
    public void setRefresh(int interval) {
        // Has an effect only before the first getAdView(), because the interval is passed to the
        // banner view only at creation.
        refreshSeconds = interval;
    }

    @Override
    public void load(){
        // bannerView stays null until getAdView() has run, and no ad is there until GDT returns
        // one, so calling load() earlier reports failure -1.
        if (container == null || bannerView == null || !received) {
            notifyAdLoadFailed(new VivoAdError(ErrorMsg.ERROR_UNKNOWN, ErrorMsg.ERROR_UNKNOWN_CODE));
        } else {
            notifyAdReady();
            // banner height is 17/108 of the shorter screen side
            int w = Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight());
            // For a 1080 by 1920 px screen, w = 1080 and h = round(1080 * 17 / 108) = 170 px.
            int h = Math.round((w * 17f) / 108f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            // addView throws if the view already has a parent, so a repeated load() does not add
            // the banner a second time.
            if (bannerView.getParent() == null) {
                container.addView(bannerView, params);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bannerView != null) {
            // Both checks are needed because destroy() can run before getAdView() has created
            // anything.
            bannerView.destroy();
        }
        if (container != null) {
            container.removeAllViews();
        }

    }
}
