/*
 * Adapts a TTNativeExpressAd interstitial to the InterstitialAdWrap contract. loadAd first checks
 * that TTAdManagerHolder is initialised and then requests a single express ad. vneAdListener keeps
 * the first returned ad, attaches interactionListener and renders it. Only a successful render is
 * reported to notifyExtend as success; a load error, an empty list and a render failure are
 * reported as failures. The ttAd field is shared by both listeners, showAd and destroy, and it is
 * cleared on dismiss, on render failure and on destroy.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.VExpandAdHelper;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import java.util.List;

/**
 *
 * 包装穿山甲插屏请求
 *
 */

public class TtInterstitialAdWrap extends InterstitialAdWrap {
    private TTNativeExpressAd ttAd;
    public TtInterstitialAdWrap(Activity activity, InterstitialAdParams params, IAdListener listener) {
        super(activity, params, listener);
    }

    @Override
    public void showAd() {
        if (ttAd != null) {
            ttAd.showInteractionExpressAd(mActivity);
        }
    }

    @Override
    protected void loadAd() {

        // Without initialisation the request cannot be made, so failure is reported at once with
        // the app-not-available error and nothing is sent.
        if (!TTAdManagerHolder.issInit()) {
            notifyExtend(new ResponseBean()
                    .setError(ErrorMsg.ERROR_APP_NOT_AVAILABLE)
                    .setCode(ErrorMsg.ERROR_APP_NOT_AVAILABLE_CODE)
                    .setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.TT));
            return;
        }
        // Requests exactly one ad, so only list.get(0) is ever used in onNativeExpressAdLoad; deep
        // links are allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(260, 0) //期望模板广告view的size
                .setImageAcceptedSize(750, 750)
                .build();

        // The result arrives on vneAdListener, a field initialised when the object is constructed,
        // so it already exists before loadAd runs.
        TTAdManagerHolder.get().createAdNative(mActivity).loadViExpressAd(adSlot, vneAdListener);
    }

    /**
     * Handles the load result; success at this point only means an ad arrived, and the success
     * report waits until rendering finishes.
     */
    private VExpandAdHelper.VneAdListener vneAdListener = new VExpandAdHelper.VneAdListener() {
        @Override
        public void onError(int code, String msg) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                    .setCode(code)
                    .setError(msg)
                    .setSuccess(false));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // Only the first ad is kept; a null or empty list is reported as an invalid response
            // with the unknown error code.
            if (list != null && list.size() > 0) {
                ttAd = list.get(0);
                // Attached before render() so that the render success and failure callbacks are
                // delivered to interactionListener.
                ttAd.setExpressInteractionListener(interactionListener);
                ttAd.render();
            } else {
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.TT)
                        .setCode(ErrorMsg.ERROR_UNKNOWN_CODE)
                        .setError(ErrorMsg.ERROR_TT_INVALID)
                        .setSuccess(false));
            }
        }
    };

    /**
     * Follows the rendered ad's lifecycle; onRenderSuccess is where the load is finally reported
     * as successful.
     */
    private TTNativeExpressAd.AdInteractionListener interactionListener = new TTNativeExpressAd.AdInteractionListener() {
        @Override
        public void onAdDismiss() {
            // Dismissal notifies the listener, then releases the ad and nulls ttAd, so a later
            // showAd call does nothing.
            notifyAdClosed();
            if (ttAd != null) {
                ttAd.destroy();
            }
            ttAd = null;
        }

        @Override
        public void onAdClicked(View view, int type) {
            notifyAdClick();
            ReportUtil.reportAdClick(Constants.ReportPtype.INTERSTITIAL, String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid);
        }

        @Override
        public void onAdShow(View view, int type) {
            notifyAdShow();
            ReportUtil.reportAdShow(Constants.ReportPtype.INTERSTITIAL, String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setCode(code)
                    .setError(msg)
                    .setSuccess(false));
            // Destroys and clears the ad so showAd does nothing after a render failure.
            if (ttAd != null) {
                ttAd.destroy();
            }
            ttAd = null;
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setSuccess(true));
        }
    };

    @Override
    public void destroy() {
        super.destroy();
        if (ttAd != null) {
            ttAd.destroy();
            ttAd = null;
        }
    }
}
