/*
 * The outcome of fetchAd lands in onOwnAdLoaded or onOwnAdFailed, which notify the app listener,
 * if any, and then the extend listener. Each loaded ad is wrapped in a VivoNativeResponse that the
 * app binds to its own view with registerView. From then on, onShow handles the show reports and
 * the view's taps run the click handling, both through this loader's report methods. Each response
 * keeps its own show, click and touch state, so several responses from one loader do not share it.
 */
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
import com.vivo.mobilead.util.ViewUtils;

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
    protected void onOwnAdLoaded(ADItemData ad) {
        // Each load yields a one-element list.
        List<NativeResponse> responses = new ArrayList<>();
        responses.add(new VivoNativeResponse(ad));
        // A null listener is allowed; the extend listener is notified either way.
        if (listener != null) {
            listener.onADLoaded(responses);
        }
        notifyExtendSuccess(ad);
    }

    @Override
    protected void onOwnAdFailed(AdError error) {
        if (listener != null) {
            listener.onNoAD(error);
        }
        notifyExtendFailure(error);
    }

    /** An own feed ad; its show and click go through this loader's reports and click handling. */
    private class VivoNativeResponse implements NativeResponse {
        private final ADItemData ad;
        /**
         * Set by the first show, so re-attaching or registering another view does not report the
         * show again.
         */
        private boolean shown;
        private boolean clicked;
        private final int[] touch = {Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE}; // down x, y, up x, y (raw)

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
            // Falls back to the source avatar when there is no app or its icon URL is empty; the
            // result can still be null.
            return app != null && !TextUtils.isEmpty(app.getIconUrl()) ? app.getIconUrl() : ad.getSourceAvatar();
        }

        @Override
        public List<String> getImgUrl() {
            AdMaterial material = ad.getAdMaterial();
            // Gives the material's own list when present, otherwise an empty list, so callers do
            // not get null.
            return material == null || material.getImageUrls() == null
                    ? Collections.<String>emptyList() : material.getImageUrls();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void registerView(View view) {
            // onShow is handed to ViewUtils.whenAttached; onShow itself drops repeats.
            ViewUtils.whenAttached(view, this::onShow);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    // ACTION_DOWN writes slots 0 and 1 and ACTION_UP slots 2 and 3; moves, cancels
                    // and the unmasked pointer actions of a second finger give -1 and leave the
                    // slots as they are.
                    int at = e.getAction() == MotionEvent.ACTION_DOWN ? 0 : e.getAction() == MotionEvent.ACTION_UP ? 2 : -1;
                    if (at >= 0) {
                        touch[at] = (int) e.getRawX();
                        touch[at + 1] = (int) e.getRawY();
                    }
                    // Returning false leaves the event to the view, so its click listener still
                    // fires.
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
            // isAutoDownLoad(false) is false by NormalAppInfo's rule, so a feed tap never asks for
            // direct download.
            dealClick(ad, app != null && app.isAutoDownLoad(false));
            // Every tap is reported with the last down and up raw points, or DEFAULT_COORDINATE
            // for a slot no touch has set yet.
            reportAdClick(ad, false, touch[0], touch[1], touch[2], touch[3]);
            // Only the first tap on this response goes to the third-party click trackers.
            if (!clicked) {
                clicked = true;
                reportAdThirdPartyEvent(ad, Constants.AdEventType.CLICK, touch[0], touch[1], touch[2], touch[3],
                        Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE);
            }
            if (listener != null) {
                listener.onClick(this);
            }
        }
    }
}
