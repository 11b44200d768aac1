/*
 * Shows a banner as a TTNativeExpressAd. The first getAdView() call sizes an ad slot from the
 * screen and starts one request, returning an empty container. A loaded ad has its slide interval,
 * dislike callback and interaction listener set and is then rendered; a successful render stores
 * the view and reports success through notifyExtend. load() attaches that view and reports ready,
 * or reports failure if either the ad or its rendered view is still missing. Choosing a dislike
 * reason empties the container and reports the ad as closed.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.VExpandAdHelper;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import java.util.List;

public class TtBannerAd extends BaseBannerAdWrap {

    private TTNativeExpressAd ttAd;
    private RelativeLayout container;
    /**
     * Set only by a successful render; load() needs it as well as ttAd.
     */
    private View expressView;
    private int refreshSeconds;
    /**
     * Makes getAdView() start at most one request once the library has been initialised.
     */
    private boolean requested = false;


    private TTNativeExpressAd.ExpressAdInteractionListener expressListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            notifyAdClick();
            ReportUtil.reportAdClick(Constants.ReportPtype.BANNER, String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid);
        }

        @Override
        public void onAdShow(View view, int type) {
            notifyAdShow();
            ReportUtil.reportAdShow(Constants.ReportPtype.BANNER, String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // A render failure leaves expressView null, so a later load() reports failure.
            notifyExtend(new ResponseBean()
                    .setCode(code)
                    .setError(msg)
                    .setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.TT));
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            expressView = view;
            notifyExtend(new ResponseBean()
                    .setSuccess(true)
                    .setMediaSource(ParserField.MediaSource.TT));
        }



    };

    private TTAdDislike.DislikeInteractionCallback dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onSelected(int position, String value) {
            // Clears the shown view but leaves ttAd alive until destroy().
            container.removeAllViews();
            notifyAdClosed();
        }

        @Override
        public void onCancel() {

        }
    };

    public TtBannerAd(Activity context, BannerAdParams bannerAdParams, IAdListener adListener) {
        super(context, bannerAdParams, adListener);

        refreshSeconds = bannerAdParams.getRefreshIntervalSeconds();
        container = new RelativeLayout(mActivity);
    }

    @Override
    public View getAdView() {
        // The check runs before the request flag is set, so while the library is not initialised
        // every call reports the failure again and sends no request.
        if (!TTAdManagerHolder.issInit()) {
            notifyExtend(new ResponseBean()
                    .setError(ParserField.MediaSource.TT + ErrorMsg.ERROR_APP_NOT_AVAILABLE)
                    .setCode(ErrorMsg.ERROR_APP_NOT_AVAILABLE_CODE)
                    .setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.TT)
            );

            return container;
        }
        if (!requested) {
            requested = true;

            // banner height is 17/108 of the shorter screen side
            float w = Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight());
            int h = Math.round((w * 17f) / 108f);
            // With w = 1080 px and h = 170 px on a density of 3, the accepted express size is
            // round(360) by round(56.67), that is 360 by 57 dp.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mVivoPosID)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(
                            Math.round(w / DeviceInfo.getDeviceDensity()),
                            Math.round(h / DeviceInfo.getDeviceDensity())
                    )
                    .setImageAcceptedSize(640, 100)
                    .build();

            TTAdManagerHolder.get().createAdNative(mActivity).loadVbExpressAd(adSlot, new VExpandAdHelper.VneAdListener() {
                @Override
                public void onError(int code, String msg) {
                    notifyExtend(new ResponseBean()
                            .setError(msg)
                            .setCode(code)
                            .setSuccess(false)
                            .setMediaSource(ParserField.MediaSource.TT)
                    );
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty or null list is reported as a failure with ERROR_TT_INVALID, and
                    // nothing is rendered.
                    if (list == null || list.size() == 0) {
                        notifyExtend(new ResponseBean()
                                .setCode(ErrorMsg.ERROR_UNKNOWN_CODE)
                                .setError(ErrorMsg.ERROR_TT_INVALID)
                                .setSuccess(false)
                                .setMediaSource(ParserField.MediaSource.TT)
                        );
                        return;
                    }
                    // Only the first ad is used, which matches the ad count of 1 set on the slot.
                    ttAd = list.get(0);
                    // Read when the ad arrives, so setRefresh() has an effect only if it is called
                    // before then; 0 or below falls back to the FPSetting default.
                    refreshSeconds = refreshSeconds > 0 ? refreshSeconds : FPSetting.getInstance().getBannerRefreshSeconds();
                    // The slide interval is given in milliseconds, so 30 seconds becomes 30000.
                    ttAd.setSlideIntervalTime(refreshSeconds * 1000);
                    ttAd.setDislikeCallback(mActivity, dislikeCallback);
                    ttAd.setExpressInteractionListener(expressListener);
                    // Rendering ends in onRenderSuccess or onRenderFail of expressListener.
                    ttAd.render();
                }
            });
        }
        return container;
    }

    @Override
    public void setRefresh(int interval) {
        // Has no effect once the ad has arrived, because the slide interval is set only at load
        // time.
        refreshSeconds = interval;
    }

    @Override
    public void load(){
        if (ttAd == null || expressView == null) {
            notifyAdLoadFailed(new VivoAdError(ErrorMsg.ERROR_UNKNOWN, ErrorMsg.ERROR_UNKNOWN_CODE));
        } else {
            notifyAdReady();
            // Prevents adding the same view twice when load() is called more than once, since
            // addView throws for a child that already has a parent.
            if (expressView.getParent() == null) {
                container.addView(expressView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                ));
            }
        }
    }

    @Override
    public void destroy() {
        // The container's views are not removed here, unlike in GdtBannerAd.
        super.destroy();
        if (ttAd != null) {
            ttAd.destroy();
        }
    }
}
