package com.vivo.ad.nativead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads own native (feed) ads: the ad request, then its images; the listener gets the responses
 * (or onNoAD) and the extend callback the load result.
 */
public class NativeAdLoader extends BaseAd {
    private final NativeAdListener listener;

    public NativeAdLoader(Activity activity, NativeAdParams params, NativeAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void loadAd() {
        fetchAd(Constants.AdType.AD_NATIVE);
    }

    @Override
    protected int getAdType() {
        return Constants.AdType.AD_NATIVE;
    }

    @Override
    protected String getReportAdType() {
        return Constants.ReportPtype.NATIVE;
    }

    @Override
    protected void fetchADSuccess(List<ADItemData> ads) {
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            fetchADFailure(new AdError(Constants.ErrorCode.ERROR_NO_AD, "result ad list is null", null, null));
            return;
        }
        final ADItemData ad = ads.get(0);
        reportAdRequestSuccess(ad, 1);
        fetchADMaterial(ad, new RequestTaskUtil.ADMaterialsLoadListener() {
            @Override
            public void onSuccess(ADItemData adItemData) {
                reportAdThirdPartyEvent(ad, Constants.AdEventType.LOADED);
                ReportUtil.reportMaterialRequest(Constants.ReportPtype.NATIVE, ad, 1);
                List<NativeResponse> responses = new ArrayList<>();
                responses.add(new VivoNativeResponse(ad));
                if (listener != null) {
                    listener.onADLoaded(responses);
                }
                if (extendCallback != null) {
                    extendCallback.onAdLoad(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                            .setSuccess(true).setId(ad.getAdId()).setToken(ad.getToken())
                            .setReqId(ad.getRequestID()).setShowPriority(ad.getShowPriority()));
                }
            }

            @Override
            public void onFail(AdError error, long cost) {
                ReportUtil.reportMaterialRequest(Constants.ReportPtype.NATIVE, ad, 0);
                noAd(translateMDLoadAdError(ad, error));
            }
        });
    }

    @Override
    protected void fetchADFailure(AdError error) {
        reportAdRequestFailed(error, 1);
        noAd(error);
    }

    private void noAd(AdError error) {
        if (listener != null) {
            listener.onNoAD(error);
        }
        if (extendCallback != null) {
            extendCallback.onAdLoad(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                    .setSuccess(false).setCode(error.getErrorCode()).setError(error.getErrorMsg())
                    .setToken(error.getToken()).setReqId(error.getRequestId())
                    .setShowPriority(error.getShowPriority()));
        }
    }

    /** An own feed ad; its show and click go through this loader's reports and click handling. */
    private class VivoNativeResponse implements NativeResponse {
        private final ADItemData ad;
        private boolean shown;
        private boolean clicked;
        private final int[] touch = {-999, -999, -999, -999}; // down x, y, up x, y (raw)

        VivoNativeResponse(ADItemData ad) {
            this.ad = ad;
        }

        @Override
        public String getTitle() {
            return ad.getAdMaterial() == null ? null : ad.getAdMaterial().getTitle();
        }

        @Override
        public String getDesc() {
            return ad.getAdMaterial() == null ? null : ad.getAdMaterial().getDescription();
        }

        @Override
        public String getIconUrl() {
            NormalAppInfo app = ad.getNormalAppInfo();
            return app != null && !TextUtils.isEmpty(app.getIconUrl()) ? app.getIconUrl() : ad.getSourceAvatar();
        }

        @Override
        public List<String> getImgUrl() {
            AdMaterial material = ad.getAdMaterial();
            return material == null || material.getImageUrls() == null
                    ? Collections.<String>emptyList() : material.getImageUrls();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void registerView(View view) {
            if (view.isAttachedToWindow()) {
                onShow();
            } else {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        onShow();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    int at = e.getAction() == MotionEvent.ACTION_DOWN ? 0 : e.getAction() == MotionEvent.ACTION_UP ? 2 : -1;
                    if (at >= 0) {
                        touch[at] = (int) e.getRawX();
                        touch[at + 1] = (int) e.getRawY();
                    }
                    return false;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTap();
                }
            });
        }

        private void onShow() {
            if (shown) {
                return;
            }
            shown = true;
            reportAdShow(ad, getAdType(), 1, 1);
            reportAdThirdPartyEvent(ad, Constants.AdEventType.SHOW);
        }

        private void onTap() {
            NormalAppInfo app = ad.getNormalAppInfo();
            dealClick(ad, app != null && app.isAutoDownLoad(false));
            reportAdClick(ad, false, touch[0], touch[1], touch[2], touch[3]);
            if (!clicked) {
                clicked = true;
                reportAdThirdPartyEvent(ad, Constants.AdEventType.CLICK, touch[0], touch[1], touch[2], touch[3],
                        -999, -999, -999, -999);
            }
            if (listener != null) {
                listener.onClick(this);
            }
        }
    }
}
