/*
 * Shows own-server banner ads in a FrameLayout. The view owns BannerLoader, a BaseAd subclass that
 * requests the ad and downloads its materials; the loader's results set loadedAd and notify the
 * BannerAdViewListener. The owner calls showAd after onAdLoaded. showAd displays the cached
 * bitmap, reports the exposure and arms the refresh, whose load brings a new onAdLoaded. Both the
 * loader's results and loadTask arrive through the main handler, so all state is touched on the
 * main thread.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.view.OnADWidgetClickListener;
import com.vivo.ad.view.TouchImageView;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;

import java.util.List;

/**
 * The own-server banner. It requests an ad as soon as it is created; showAd() shows the loaded ad
 * (image, ad marks, a close control). While an ad is shown, a new one is loaded and shown every
 * refresh interval.
 */
public class BannerAdView extends FrameLayout implements OnADWidgetClickListener {

    private static final String TAG = "BannerAdView";

    private final BannerAdViewListener listener;
    private final BannerLoader loader;
    /**
     * The same main handler that carries BaseAd's results; loadTask is posted to it and removed
     * from it.
     */
    private final Handler handler = MainHandlerManager.getInstance().getMainThreadHandler();
    private final TouchImageView imageView;
    private final LinearLayout tagContainer;
    private final TextView closeView;
    /**
     * loadedAd is the newest ad whose materials finished loading; shownAd is the one on screen.
     * They are equal right after showAd, which is how a repeat showAd on the same ad is ignored.
     */
    private ADItemData loadedAd;
    private ADItemData shownAd;
    /**
     * Reset by each showAd, so the third-party click event goes out once per shown ad, while every
     * click is still reported.
     */
    private boolean clicked;
    private boolean closed;
    private boolean released;
    /**
     * Seconds between refresh loads; 0 or less turns refresh off.
     */
    private int refreshSeconds;

    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // Also checked at run time, even though close and release remove the task.
            if (!released && !closed) {
                loader.load();
            }
        }
    };

    public BannerAdView(Activity activity, BannerAdParams params, BannerAdViewListener listener) {
        super(activity);
        this.listener = listener;
        loader = new BannerLoader(activity, params);
        // A non-positive interval in the params falls back to FPSetting; for example, params
        // giving 0 or -1 take FPSetting's value.
        refreshSeconds = params.getRefreshIntervalSeconds() > 0 ? params.getRefreshIntervalSeconds()
                : FPSetting.getInstance().getBannerRefreshSeconds();

        imageView = new TouchImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnADWidgetClickListener(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the image fills the width, and
        // adjustViewBounds lets the height follow the bitmap.
        addView(imageView, new LayoutParams(-1, -2));
        tagContainer = new LinearLayout(activity);
        tagContainer.setGravity(Gravity.CENTER_VERTICAL);
        tagContainer.setBackgroundColor(Color.parseColor("#26000000"));
        addView(tagContainer, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START));
        closeView = new TextView(activity);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.parseColor("#66000000"));
        int pad = DensityUtils.dp2px(activity, 4);
        // Sides get double padding and the bottom half; if dp2px gives 12 px, the padding is 24,
        // 0, 24, 6.
        closeView.setPadding(pad * 2, 0, pad * 2, pad / 2);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(closeView, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        // Hidden until showAd displays an ad.
        setVisibility(GONE);
        // Posted, so the extend callback and request id the owner sets next apply to this request.
        handler.post(loadTask);
    }

    /** Shows the loaded ad unless it is shown already; does nothing before an ad is loaded. */
    public void showAd() {
        if (loadedAd == null || loadedAd == shownAd || closed || released) {
            return;
        }
        // Reads the bitmap for the first image URL from MaterialHelper. A null URL and a missing
        // bitmap both end in the branch below.
        Bitmap bitmap = MaterialHelper.from().getBitmap(firstImage(loadedAd));
        if (bitmap == null) {
            ADItemData ad = loadedAd;
            // Cleared so a repeat showAd does not fail the same ad twice. This failure reaches the
            // listener only, not the extend callback or the request report.
            loadedAd = null;
            listener.onAdFailed(new AdError(Constants.ErrorCode.ERROR_AD_MD_LOAD, "the ad material is null",
                    ad.getToken(), ad.getShowPriority()));
            return;
        }
        if (shownAd != null) {
            // The ad being replaced is reported closed as a refresh before the new one takes its
            // place.
            loader.reportClosed(shownAd, Constants.CloseType.BANNER_REFRESH);
        }
        shownAd = loadedAd;
        clicked = false;
        imageView.setImageBitmap(bitmap);
        // The tag strip is visible only when ViewUtils added something to it.
        tagContainer.setVisibility(ViewUtils.isAddTagToContainer(getContext(), shownAd.getAdLogo(),
                shownAd.getAdText(), shownAd.getTag(), tagContainer) ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        listener.onAdExposure();
        loader.reportShown(shownAd);
        // Restarts the countdown from this show.
        scheduleRefresh();
    }

    public void setRefresh(int interval) {
        refreshSeconds = interval;
        // When an ad is shown, the pending load is dropped and rescheduled with the new interval;
        // 0 stops refreshing.
        if (shownAd != null) {
            scheduleRefresh();
        }
    }

    public void setExtendCallback(IExtendCallback callback) {
        loader.setExtendCallback(callback);
    }

    public void setReqId(String reqId) {
        loader.setReqId(reqId);
    }

    /** Stops loading and refreshing. */
    public void release() {
        // The flag is what keeps scheduleRefresh and loadTask from running again; removeCallbacks
        // only drops the one pending task.
        released = true;
        handler.removeCallbacks(loadTask);
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(loadTask);
        // Refresh waits while detached, and onAttachedToWindow arms it again. For example, 30
        // seconds gives a delay of 30000 ms, computed as a long so large intervals do not overflow
        // int.
        if (refreshSeconds > 0 && !closed && !released && isAttachedToWindow()) {
            handler.postDelayed(loadTask, refreshSeconds * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shownAd != null) {
            scheduleRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps shownAd, so reattaching starts a full interval anew.
        handler.removeCallbacks(loadTask);
    }

    private void close() {
        // Nothing to close before the first ad is shown; a second close does nothing.
        if (shownAd == null || closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(loadTask);
        setVisibility(GONE);
        loader.reportClosed(shownAd, Constants.CloseType.BANNER_CLOSE);
        listener.onAdClosed();
    }

    @Override
    public void onWidgetClick(View view, int rawX, int rawY, int x, int y, boolean isClickButton) {
        // Clicks after close are ignored.
        if (shownAd != null && !closed) {
            loader.click(shownAd, rawX, rawY, x, y, isClickButton);
            listener.onAdClicked();
        }
    }

    private void onLoaded(ADItemData ad) {
        // Only stores the ad: even a refresh's ad waits for the owner's next showAd.
        loadedAd = ad;
        listener.onAdLoaded();
    }

    private void onFailed(AdError error) {
        listener.onAdFailed(error);
        // A failed refresh still schedules the next try, so a shown banner keeps refreshing;
        // before the first show, nothing is retried.
        if (shownAd != null) {
            scheduleRefresh();
        }
    }

    /**
     * Null when the item has no material or no image URL.
     */
    private static String firstImage(ADItemData ad) {
        List<String> urls = ad.getAdMaterial() == null ? null : ad.getAdMaterial().getImageUrls();
        return urls == null || urls.isEmpty() ? null : urls.get(0);
    }

    /** The own-server request, material download and reports of the banner. */
    private class BannerLoader extends BaseAd {

        BannerLoader(Activity activity, BannerAdParams params) {
            super(activity, params);
        }

        @Override
        protected int getAdType() {
            return Constants.AdType.AD_BANNER;
        }

        @Override
        protected String getReportAdType() {
            return Constants.ReportPtype.BANNER;
        }

        void load() {
            fetchAd(Constants.AdType.AD_BANNER);
        }

        @Override
        protected void fetchADSuccess(List<ADItemData> ads) {
            ADItemData ad = loadFirstAd(ads);
            // The logo download runs alongside the materials; its failure is only logged and never
            // fails the ad.
            if (ad != null && !TextUtils.isEmpty(ad.getAdLogo())) {
                fetchADMarkLogo(ad, new RequestTaskUtil.ADMarkLogoLoadListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(AdError error) {
                        VADLog.i(TAG, "banner ad mark logo failed: " + error.getErrorMsg());
                    }
                });
            }
        }

        @Override
        protected void onOwnAdLoaded(ADItemData ad) {
            notifyExtendSuccess(ad);
            onLoaded(ad);
        }

        @Override
        protected void onOwnAdFailed(AdError error) {
            notifyExtendFailure(error);
            onFailed(error);
        }

        void reportShown(ADItemData ad) {
            reportAdShow(ad, Constants.AdType.AD_BANNER, 1, 1);
            reportAdThirdPartyEvent(ad, Constants.AdEventType.SHOW);
        }

        void click(ADItemData ad, int rawX, int rawY, int x, int y, boolean isClickButton) {
            // Auto download happens only when the item has app info that allows it for this kind
            // of click, button or not.
            boolean canDirectDL = ad.getNormalAppInfo() != null && ad.getNormalAppInfo().isAutoDownLoad(isClickButton);
            dealClick(ad, canDirectDL);
            reportAdClick(ad, isClickButton, rawX, rawY, x, y);
            if (!clicked) {
                clicked = true;
                reportAdThirdPartyEvent(ad, Constants.AdEventType.CLICK, rawX, rawY, x, y, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE);
            }
        }

        void reportClosed(ADItemData ad, int closeType) {
            ReportUtil.reportAdClosed(ad, 1, -1, closeType, mPositionId, mRequestID);
        }
    }
}
