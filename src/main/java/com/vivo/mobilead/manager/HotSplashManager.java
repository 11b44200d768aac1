/*
 * Keeps at most one warm-start splash ad ready to show when the app returns from the background.
 * requestAd fetches ads off the calling thread and downloads materials for the first one. It then
 * either caches the bare ad or hands it to MaterialLoadTask, which loads the image, button
 * drawables, mask and color before caching it; preloadAd later retries material loading for a
 * cached ad that is not ready. takeAd hands out the cached ad only when the listener reports
 * enough background time and the ad is ready and unexpired. cachedAd and a sequence counter,
 * guarded by LOCK, decide whether a finished load may replace the cache and whether a take clears
 * it; takeAd and the material success path call the listener without a null check, so setListener
 * must come first.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.listener.SplashStateListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.util.AdEventReporter;
import com.vivo.mobilead.util.AdRequestBuilder;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.palette.ColorPalette;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotSplashManager {
    /**
     * Guards cachedAd and sequence; peekAd, cacheAd and releaseAd synchronize on it, while the
     * other fields are read and written without it.
     */
    private static final byte[] LOCK = new byte[0];
    private boolean enabled = false;
    private HotSplashAd cachedAd;
    private int slot;
    private String placementId;
    private String sourceId;
    /**
     * Starts at -1 so the first throttle check passes; it is updated only when materials finish
     * downloading, so a failed load does not delay the next request.
     */
    private long lastRequestTime = -1;
    /**
     * True while a request is in flight; requestAd's compareAndSet lets one caller start a
     * request, and each callback path sets it back to false.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private SplashStateListener listener;
    /**
     * Generation counter: cacheAd increments it each time it accepts an ad, and peekAd stamps its
     * current value onto the cached ad, so a stamp that still matches means no other ad was cached
     * since that peek.
     */
    private int sequence = 0;
    /**
     * Compared with elapsed whole seconds in requestAd; applyConfig resets this and the two
     * retention thresholds after each ad response.
     */
    private long reqInterval = Constants.AdConstants.HOT_SPLASH_REQUEST_INTERVAR;
    private long totalInterval = Constants.AdConstants.TOTAL_RETENTION_TIME;
    private long currentInterval = Constants.AdConstants.ONCE_RETENTION_TIME;

    public static HotSplashManager getInstance() {
        return HotSplashManager.InstanceHolder.INSTANCE;
    }

    /**
     * Until this runs, takeAd and requestAd only log and return; the slot value is later passed to
     * MaterialLoadTask as its orientation and to the response and failure reports.
     */
    public void init(String placementId, int slot) {
        enabled = true;
        this.placementId = placementId;
        this.slot = slot;
    }

    public int getSlot(){
        return slot;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Returns the cached ad for display, or null. Checks run in order: enabled, both background
     * times from the listener (either one below its threshold gives null), readiness, then expiry.
     * An expired ad is reported, removed from the cache and has its bitmap recycled, leaving
     * nothing cached until another request completes. On success the ad is released from the cache
     * before onAdTaken is called, so the caller now holds it.
     */
    public HotSplashAd takeAd() {
        if (!enabled) {
            VOpenLog.d("HotSplashManager", "hot splash is not turned on");
            return null;
        }
        if (listener.getTotalBackgroundTime() < totalInterval || listener.getCurrentBackgroundTime() < currentInterval) {
            VOpenLog.d("HotSplashManager", "not enough time in the background");
            return null;
        }
        // peekAd stamps the current sequence onto the ad, so the releaseAd calls below clear the
        // cache only if no cacheAd ran in between; a newer ad cached meanwhile is kept.
        HotSplashAd ad = peekAd();
        if (ad == null || !ad.isReady()) {
            VOpenLog.d("HotSplashManager", "ad mateirals not ready.");
            return null;
        }
        if (ad.getAdData().isExpired()) {
            VOpenLog.d("HotSplashManager", "ad mateirals expired.");
            AdEventReporter.reportEvent(ad.getAdData(), Constants.ReportPtype.SPLASH, sourceId);
            releaseAd(ad);
            ad.recycle();
            return null;
        }

        releaseAd(ad);
        listener.onAdTaken();
        return ad;
    }

    /**
     * Reads cachedAd without removing it and stamps it with the current sequence. Example: an ad
     * cached while sequence went 0 to 1 gets stamp 1 here; a MaterialLoadTask started now may
     * re-cache it since 1 equals sequence, but if another ad is cached first, sequence becomes 2
     * and that late call recycles it instead.
     */
    private HotSplashAd peekAd() {
        synchronized (LOCK) {
            if (cachedAd != null) {
                cachedAd.setSlot(sequence);
            }
            return cachedAd;
        }
    }

    /**
     * Accepts an ad never stamped (slot -1, fresh from requestAd) or one whose stamp matches
     * sequence, replacing cachedAd and incrementing sequence; any other ad is outdated and its
     * bitmap is recycled. Trace: sequence 1, fresh ad A cached makes it 2; peekAd stamps A with 2;
     * takeAd's releaseAd then sees 2 equal to 2 and clears the cache.
     */
    public void cacheAd(HotSplashAd ad) {
        synchronized (LOCK) {
            if (ad.getSlot() == -1 || ad.getSlot() == sequence) {
                sequence++;
                cachedAd = ad;
            } else {
                ad.recycle();
            }
        }
    }

    /**
     * Clears the cache only when the ad's stamp equals sequence, which holds while no cacheAd has
     * run since it was peeked; releasing an older ad leaves a newer cached one in place.
     */
    public void releaseAd(HotSplashAd ad) {
        synchronized (LOCK) {
            if (sequence == ad.getSlot()) {
                cachedAd = null;
            }
        }
    }

    /**
     * Starts at most one background fetch, skipped when disabled, offline, or too soon after the
     * last successful material download. Example: with reqInterval 600 and the last success 300 s
     * ago, 300 < 600 and the call returns.
     */
    public void requestAd() {
        if (!enabled) {
            VOpenLog.d("HotSplashManager", "hot splash is not turned on");
            return;
        }
        if (!NetUtils.isNetworkAvailable(VivoAdManager.getInstance().getCtx())) {
            VOpenLog.d("HotSplashManager", "network not connected");
            return;
        }
        // Integer division truncates, so 599.9 elapsed seconds counts as 599.
        if ((System.currentTimeMillis() - lastRequestTime) / 1000 < reqInterval) {
            return;
        }
        // Only the caller that flips loading from false to true sends a request; concurrent
        // callers return without doing anything.
        if (loading.compareAndSet(false, true)) {
            WorkerThread.runOnExecutor(AdRequestBuilder.create().setAdCount(10)
                    .setAdType(Constants.ReportPtype.SPLASH)
                    .setPositionId(placementId)
                    .setSourceId(sourceId)
                    .setListener(new AdRequestBuilder.AdRequestListener() {
                        @Override
                        public void onAdLoaded(final List<ADItemData> list) {
                            // Only the first of up to ten returned ads is used.
                            final ADItemData item = list.get(0);
                            WorkerThread.submitOnExecutor(new RequestTaskUtil.ADMaterialsRequest(item,
                                    new RequestTaskUtil.ADMaterialsLoadListener() {
                                        @Override
                                        public void onSuccess(ADItemData data) {
                                            HotSplashAd hotSplashAd = new HotSplashAd(item);
                                            // When the listener defers, the ad is cached without
                                            // materials (slot -1, not ready) for preloadAd to
                                            // finish later; otherwise MaterialLoadTask loads and
                                            // caches it now.
                                            if (listener.shouldDeferMaterialLoad()) {
                                                cacheAd(hotSplashAd);
                                            } else {
                                                WorkerThread.runOnExecutor(new MaterialLoadTask(hotSplashAd, slot));
                                            }
                                            AdEventReporter.reportEvent(data, Constants.AdEventType.LOADED, sourceId);
                                            AdEventReporter.reportAdResponse(data, Constants.ReportPtype.SPLASH, sourceId, slot, 1);
                                            // Only a successful material download restarts the
                                            // throttle window.
                                            lastRequestTime = System.currentTimeMillis();
                                            loading.compareAndSet(true, false);
                                        }

                                        @Override
                                        public void onFail(AdError error, long cost) {
                                            // A null error is replaced, then the code is set to
                                            // ERROR_AD_MD_LOAD either way and filled with the
                                            // item's identifiers for the failure report.
                                            if (error == null) {
                                                error = new AdError(Constants.ErrorCode.ERROR_AD_MD_LOAD, "load md error", null, null);
                                            }

                                            error.setErrorCode(Constants.ErrorCode.ERROR_AD_MD_LOAD);
                                            error.setRequestId(item.getRequestID());
                                            error.setMaterialsIDs(item.getAdMaterial().getMaterialIds());
                                            error.setADID(item.getAdId());
                                            error.setToken(item.getToken());
                                            error.setShowPriority(item.getShowPriority());

                                            AdEventReporter.reportAdFailure(error, placementId,sourceId, Constants.ReportPtype.SPLASH, slot, 1);
                                            loading.compareAndSet(true, false);
                                        }
                                    }));

                            // The logo is fetched separately with no listener, and nothing waits
                            // for it.
                            if (!TextUtils.isEmpty(item.getAdLogo())) {
                                WorkerThread.submitOnExecutor(
                                        new RequestTaskUtil.AdMarkLogoRequest(item.getAdId(), item.getAdLogo(),
                                                null));
                            }
                            // Runs right after the downloads are submitted, not after they finish,
                            // so the new intervals apply even if the materials later fail.
                            applyConfig(item);
                        }

                        @Override
                        public void onAdFailed(AdError error) {
                            loading.compareAndSet(true, false);
                            // A failed ad request resets all three intervals to their defaults.
                            applyConfig(null);
                            AdEventReporter.reportAdFailure(error, placementId,sourceId, Constants.ReportPtype.SPLASH, slot, 1);
                        }
                    }));
        }
    }

    /**
     * Retries material loading for a cached ad that is not ready; the peek stamps it, so
     * MaterialLoadTask's cacheAd accepts it only if no other ad was cached meanwhile. Does nothing
     * when the cache is empty or the ad is ready.
     */
    public void preloadAd() {
        HotSplashAd ad = peekAd();
        if (ad != null && !ad.isReady()) {
            WorkerThread.runOnExecutor(new MaterialLoadTask(ad, slot));
        }
    }

    public void setListener(SplashStateListener splashStateListener) {
        listener = splashStateListener;
    }

    /**
     * Each interval takes the server value when positive, else its default: a warmStartReqInterval
     * of 0 keeps the default request interval while a positive warmStartTotalInterval still
     * applies. A null item or config resets all three.
     */
    private void applyConfig(ADItemData data) {
        if (data == null || data.getAdConfig() == null) {
            reqInterval = Constants.AdConstants.HOT_SPLASH_REQUEST_INTERVAR;
            totalInterval = Constants.AdConstants.TOTAL_RETENTION_TIME;
            currentInterval = Constants.AdConstants.ONCE_RETENTION_TIME;
        } else {
            AdConfig config = data.getAdConfig();
            reqInterval = config.getWarmStartReqInterval() > 0 ? config.getWarmStartReqInterval() : Constants.AdConstants.HOT_SPLASH_REQUEST_INTERVAR;
            totalInterval = config.getWarmStartTotalInterval() > 0 ? config.getWarmStartTotalInterval() : Constants.AdConstants.TOTAL_RETENTION_TIME;
            currentInterval = config.getWarmStartCurrentInterval() > 0 ? config.getWarmStartCurrentInterval() : Constants.AdConstants.ONCE_RETENTION_TIME;
        }
    }

    /**
     * One ad's data plus its loaded materials: image, background color, button drawable and mask
     * drawable.
     */
    public static class HotSplashAd {
        private ADItemData adData;
        private Bitmap bitmap;
        /**
         * Integer.MAX_VALUE marks that no color has been set; isReady for self-render ads waits
         * until the palette sets one.
         */
        private int color = Integer.MAX_VALUE;
        private StateListDrawable stateDrawable;
        private Drawable drawable;
        /**
         * -1 means never stamped by peekAd; cacheAd accepts such ads, and MaterialLoadTask caches
         * them even without a bitmap.
         */
        private int slot = -1;

        public HotSplashAd(ADItemData adData) {
            this.adData = adData;
        }

        public ADItemData getAdData() {
            return adData;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getColor() {
            return color;
        }

        public Drawable getStateDrawable() {
            return stateDrawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setStateDrawable(StateListDrawable stateDrawable) {
            this.stateDrawable = stateDrawable;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public int getSlot() {
            return slot;
        }

        /**
         * Frees the bitmap unless already recycled and drops the drawables; the ad data stays, so
         * isReady afterwards returns false.
         */
        public void recycle() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            stateDrawable = null;
            drawable = null;
            bitmap = null;
        }

        /**
         * Self-render ads need both the image and a palette color; other types need only the
         * image. Drawables are not checked.
         */
        public boolean isReady() {
            if (adData.getMaterialType() == Constants.MaterialType.SELF_RENDER_TYPE) {
                return bitmap != null && color != Integer.MAX_VALUE;
            } else {
                return bitmap != null;
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final HotSplashManager INSTANCE = new HotSplashManager();
    }

    /**
     * Loads one ad's materials on an executor thread, then offers the ad to cacheAd. orientation
     * receives the manager's slot from init and picks the mask image.
     */
    private class MaterialLoadTask implements Runnable {
        private HotSplashAd ad;
        private int orientation;

        public MaterialLoadTask(HotSplashAd ad, int orientation) {
            this.ad = ad;
            this.orientation = orientation;
        }

        @Override
        public void run() {
            Context ctx = VivoAdManager.getInstance().getCtx();
            ADItemData data = ad.getAdData();
            MaterialHelper loader = MaterialHelper.from();
            List<String> adImgList = data.getAdMaterial().getImageUrls();
            // Only the first image URL is used; a null bitmap skips all material setup.
            Bitmap bitmap = loader.getBitmap(adImgList.get(0));
            if (bitmap != null) {
                ad.setBitmap(bitmap);
                // 填充按钮背景
                NormalAppInfo appInfo = data.getNormalAppInfo();
                // Button choice: an installed app with an available normal deeplink gets the
                // detail images, installed without one gets the open images, and not installed
                // gets the click images.
                if (appInfo != null) {
                    boolean deepLinkEnabled = false;
                    if (CommonHelper.isAppInstalled(ctx, appInfo.getAppPackage())) {
                        Deeplink deeplink = data.getNormalDeeplink();
                        if (deeplink != null && Constants.DeeplinkStatus.AVAILABLE == deeplink.getStatus()) {
                            deepLinkEnabled = true;
                        }
                        if (deepLinkEnabled) {
                            ad.setStateDrawable(AssetsTool.getStateListDrawable(ctx,
                                    AssetsTool.getDrawable(ctx, "vivo_module_biz_ui_splash_detail_bn_normal_img.png"),
                                    AssetsTool.getDrawable(ctx,
                                            "vivo_module_biz_ui_splash_detail_bn_pressed_img.png")));
                        } else {
                            ad.setStateDrawable(AssetsTool.getStateListDrawable(ctx,
                                    AssetsTool.getDrawable(ctx, "vivo_module_biz_ui_splash_open_bn_normal_img.png"),
                                    AssetsTool.getDrawable(ctx, "vivo_module_biz_ui_splash_open_bn_pressed_img.png")));
                        }
                    } else {
                        ad.setStateDrawable(AssetsTool.getStateListDrawable(ctx,
                                AssetsTool.getDrawable(ctx, "vivo_module_biz_ui_splash_click_bn_normal_img.png"),
                                AssetsTool.getDrawable(ctx, "vivo_module_biz_ui_splash_click_bn_pressed_img.png")));
                    }
                }
                boolean rpkDeeplink = false;
                Deeplink deeplink = data.getRpkDeeplink();
                if (deeplink != null && Constants.DeeplinkStatus.AVAILABLE == deeplink.getStatus()) {
                    rpkDeeplink = true;
                }
                // For rpk ads with an available rpk deeplink, the detail images replace whatever
                // was chosen above.
                if (data.isRpkAd() && rpkDeeplink) {
                    ad.setStateDrawable(AssetsTool.getStateListDrawable(ctx,
                            AssetsTool.getDrawable(ctx, "vivo_module_biz_ui_splash_detail_bn_normal_img.png"),
                            AssetsTool.getDrawable(ctx, "vivo_module_biz_ui_splash_detail_bn_pressed_img.png")));
                }
                if (data.getMaterialType() == Constants.MaterialType.SELF_RENDER_TYPE) {
                    // The color is set only in this callback, with a fixed default passed in; if
                    // the callback runs after cacheAd, a self-render ad sits in the cache but
                    // stays not ready until it does.
                    new ColorPalette.PaletteBuilder(bitmap).generate(new ColorPalette.PaletteListener() {
                        @Override
                        public void onGenerated(ColorPalette palette) {
                            int currentBgColor = palette.getMainColor(Color.parseColor("#55C5FF"));
                            ad.setColor(currentBgColor);
                        }
                    });
                    // Any value other than ORIENTATION_PORTRAIT gets the landscape mask.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ad.setDrawable(AssetsTool.getDrawable(VivoAdManager.getInstance().getCtx(),
                                "vivo_module_biz_ui_splash_mask_portart.png"));
                    } else {
                        ad.setDrawable(AssetsTool.getDrawable(VivoAdManager.getInstance().getCtx(),
                                "vivo_module_biz_ui_splash_mask_landscape.png"));
                    }
                }

                // cacheAd may still recycle this ad if a newer one was cached after it was
                // stamped.
                cacheAd(ad);
            }else if(ad.getSlot() < 0){
                cacheAd(ad);
            }
        }
    }
}
