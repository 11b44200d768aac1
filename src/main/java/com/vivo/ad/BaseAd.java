/*
 * Requests, downloads, reports and opens own-server ads for its subclasses. A subclass calls
 * fetchAd, and the result reaches fetchADSuccess or fetchADFailure. By default, success goes
 * through loadFirstAd, which reports the request and downloads the materials with fetchADMaterial,
 * ending in onOwnAdLoaded or onOwnAdFailed. Each asynchronous step pairs a worker task with a
 * main-thread timeout and an AtomicBoolean, so only the first of answer and timeout is delivered.
 * setReqId and setExtendCallback must come before fetchAd, which captures the request id when it
 * starts.
 */
package com.vivo.ad;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.BaseAdParams;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.report.ReportData;
import com.vivo.mobilead.util.AdRequestBuilder;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TextLengthUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.WorkerThread;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the own-server ads: the ad request, the material download, the reports and the click.
 * Results reach fetchADSuccess / fetchADFailure on the main thread, once per fetchAd.
 */
public abstract class BaseAd {

    public interface DeeplinkListener {
        void onSuccess();

        void onFail(String msg);
    }

    protected Context mContext;
    protected String mPositionId;
    /**
     * A fresh random UUID per instance. setReqId replaces it, but fetchAd reads it once at its
     * start, so a later change does not reach a request already sent.
     */
    protected String mRequestID = UUID.randomUUID().toString();
    protected String mSourceAppend;
    protected BackUrlInfo mBackUrlInfo;
    protected IExtendCallback extendCallback;

    /**
     * params may be null; then position id, source append and back-url info stay null, and every
     * request and report carries a null position id.
     */
    protected BaseAd(Context context, BaseAdParams params) {
        mContext = context;
        if (params != null) {
            mPositionId = params.getPositionId();
            mSourceAppend = params.getSourceAppend();
            mBackUrlInfo = params.getBackUrlInfo();
        }
    }

    public void setExtendCallback(IExtendCallback callback) {
        extendCallback = callback;
    }

    public void setReqId(String reqId) {
        mRequestID = reqId;
    }

    protected abstract int getAdType();

    protected abstract String getReportAdType();

    /** The own loaders' default: loadFirstAd. */
    protected void fetchADSuccess(List<ADItemData> ads) {
        loadFirstAd(ads);
    }

    /** The own loaders' default: report the failed request, then onOwnAdFailed. */
    protected void fetchADFailure(AdError error) {
        // Reported with position 1. reportAdRequestFailed prefers the error's own request id over
        // mRequestID, so a 107 timeout reports the id that fetchAd captured.
        reportAdRequestFailed(error, 1);
        onOwnAdFailed(error);
    }

    /**
     * The same value is sent to the server as the request timeout (cast to int) and sets the
     * main-thread deadline.
     */
    protected long getFetchAdTimeout() {
        return 5000;
    }

    /**
     * Deadline used by fetchADMaterial; when it passes, the listener hears a 105 error.
     */
    protected long getFetchMDTimeOut() {
        return 5000;
    }

    /** Constants.AdType -> the ReportPtype numbering the ad server takes. */
    private static String toPtype(int adType) {
        switch (adType) {
            // Hot and cold splash share one ptype.
            case Constants.AdType.AD_SPLASH:
            case Constants.AdType.AD_SPLASH_HOT:
                return Constants.ReportPtype.SPLASH;
            case Constants.AdType.AD_BANNER:
                return Constants.ReportPtype.BANNER;
            case Constants.AdType.AD_INTERSTITIAL:
                return Constants.ReportPtype.INTERSTITIAL;
            case Constants.AdType.AD_NATIVE:
                return Constants.ReportPtype.NATIVE;
            // Any other type is sent as its decimal number; for example, type 9 becomes "9".
            default:
                return String.valueOf(adType);
        }
    }

    /**
     * Requests ads on a worker. Exactly one of fetchADSuccess / fetchADFailure follows on the main
     * thread: the answer, or error 107 once getFetchAdTimeout() has passed (a later answer is dropped).
     */
    protected void fetchAd(int adType) {
        // Every delivery below goes through this handler, so fetchADSuccess and fetchADFailure
        // always run on the main thread.
        final Handler main = MainHandlerManager.getInstance().getMainThreadHandler();
        // Shared by the timeout and the listener; whichever wins compareAndSet delivers, and the
        // other is dropped. For example, an answer posted at 5100 ms loses to the timeout at 5000
        // ms and is ignored.
        final AtomicBoolean done = new AtomicBoolean(false);
        // Captured now, so a later setReqId changes neither this request nor its timeout error.
        final String reqId = mRequestID;
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (done.compareAndSet(false, true)) {
                    AdError error = new AdError(Constants.ErrorCode.ERROR_AD_INFO_TIMEOUT, "fetch ad timeout", null, null);
                    error.setRequestId(reqId);
                    fetchADFailure(error);
                }
            }
        };
        // Posted before the worker starts, so even an instant answer finds the timeout queued and
        // removes it.
        main.postDelayed(timeout, getFetchAdTimeout());
        WorkerThread.runOnWorkerThread(AdRequestBuilder.create()
                .setAdType(toPtype(adType))
                .setAdCount(1)
                .setPositionId(mPositionId)
                .setRequestId(reqId)
                .setTimeout((int) getFetchAdTimeout())
                .setListener(new AdRequestBuilder.AdRequestListener() {
                    @Override
                    public void onAdLoaded(final List<ADItemData> list) {
                        deliverOnce(main, done, timeout, () -> fetchADSuccess(list));
                    }

                    @Override
                    public void onAdFailed(final AdError error) {
                        // The server's error is stamped with this request's id before delivery, as
                        // the timeout error is.
                        error.setRequestId(reqId);
                        deliverOnce(main, done, timeout, () -> fetchADFailure(error));
                    }
                }));
    }

    /** Downloads the item's materials; the listener hears once, on the main thread; 105 after getFetchMDTimeOut(). */
    protected void fetchADMaterial(final ADItemData adItemData, final RequestTaskUtil.ADMaterialsLoadListener listener) {
        final Handler main = MainHandlerManager.getInstance().getMainThreadHandler();
        final AtomicBoolean done = new AtomicBoolean(false);
        // Elapsed realtime, so the cost reported on timeout is not affected by wall-clock changes.
        final long start = SystemClock.elapsedRealtime();
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // With a null listener, the timeout still claims done, so a later result is
                // dropped silently.
                if (done.compareAndSet(false, true) && listener != null) {
                    listener.onFail(carryADInfoToADError(adItemData, new AdError(Constants.ErrorCode.ERROR_AD_MD_LOAD,
                            "load material timeout", null, null)), SystemClock.elapsedRealtime() - start);
                }
            }
        };
        main.postDelayed(timeout, getFetchMDTimeOut());
        // Unlike fetchAd, this request goes to the executor; the worker's cost is passed on
        // unchanged.
        WorkerThread.submitOnExecutor(new RequestTaskUtil.ADMaterialsRequest(adItemData, new RequestTaskUtil.ADMaterialsLoadListener() {
            @Override
            public void onSuccess(final ADItemData data) {
                deliverOnce(main, done, timeout, () -> {
                    if (listener != null) listener.onSuccess(data);
                });
            }

            @Override
            public void onFail(final AdError error, final long cost) {
                deliverOnce(main, done, timeout, () -> {
                    if (listener != null) listener.onFail(error, cost);
                });
            }
        }));
    }

    /** Runs result on the main thread unless the timeout (or another result) came first; cancels the timeout. */
    private static void deliverOnce(final Handler main, final AtomicBoolean done, final Runnable timeout,
                                    final Runnable result) {
        // The check runs on the main thread when delivered, the same thread the timeout runs on,
        // so the two cannot both pass.
        main.post(() -> {
            if (done.compareAndSet(false, true)) {
                // A no-op if the timeout has already run; it only matters when the result wins.
                main.removeCallbacks(timeout);
                result.run();
            }
        });
    }

    /**
     * The own loaders' load: takes the first ad (none fails with 108), reports it and loads
     * its materials; onOwnAdLoaded or onOwnAdFailed (105) follows. Returns the ad, or null.
     */
    protected ADItemData loadFirstAd(List<ADItemData> ads) {
        // A null list, an empty list and a null first element all fail the same way. The failure
        // passes through fetchADFailure, so a subclass override sees it, and null is returned.
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            fetchADFailure(new AdError(Constants.ErrorCode.ERROR_NO_AD, "result ad list is null", null, null));
            return null;
        }
        final ADItemData ad = ads.get(0);
        // Wall-clock time, stamped before the materials load starts.
        ad.setLoadTimestamp(System.currentTimeMillis());
        // The request counts as a success here, before the materials load; a later material
        // failure adds a failed material report rather than undoing this one.
        reportAdRequestSuccess(ad, 1);
        fetchADMaterial(ad, new RequestTaskUtil.ADMaterialsLoadListener() {
            @Override
            public void onSuccess(ADItemData data) {
                // The third-party LOADED event and the material success report are both sent
                // before onOwnAdLoaded.
                reportAdThirdPartyEvent(ad, Constants.AdEventType.LOADED);
                ReportUtil.reportMaterialRequest(getReportAdType(), ad, 1);
                onOwnAdLoaded(ad);
            }

            @Override
            public void onFail(AdError error, long cost) {
                ReportUtil.reportMaterialRequest(getReportAdType(), ad, 0);
                // Any material error, whether timeout or worker failure, is rewritten as a 105
                // that carries the ad's ids.
                onOwnAdFailed(translateMDLoadAdError(ad, error));
            }
        });
        // Returned at once, before the materials are loaded, so a caller such as BannerAdView's
        // loader can start parallel work on the ad.
        return ad;
    }

    /** loadFirstAd's ad with its materials loaded. */
    protected void onOwnAdLoaded(ADItemData ad) {
    }

    /** loadFirstAd's failure, and the default fetchADFailure's. */
    protected void onOwnAdFailed(AdError error) {
    }

    /**
     * Needs a non-null ad; does nothing without an extend callback.
     */
    protected void notifyExtendSuccess(ADItemData ad) {
        if (extendCallback != null) {
            extendCallback.onAdLoad(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                    .setSuccess(true).setId(ad.getAdId()).setToken(ad.getToken())
                    .setReqId(ad.getRequestID()).setShowPriority(ad.getShowPriority()));
        }
    }

    /**
     * Forwards the error's code, message, token, request id and priority; nothing is sent without
     * an extend callback.
     */
    protected void notifyExtendFailure(AdError error) {
        if (extendCallback != null) {
            extendCallback.onAdLoad(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO)
                    .setSuccess(false).setCode(error.getErrorCode()).setError(error.getErrorMsg())
                    .setToken(error.getToken()).setReqId(error.getRequestId())
                    .setShowPriority(error.getShowPriority()));
        }
    }

    /** Downloads the ad mark logo; the listener hears on the main thread. */
    protected void fetchADMarkLogo(ADItemData adItemData, final RequestTaskUtil.ADMarkLogoLoadListener listener) {
        final Handler main = MainHandlerManager.getInstance().getMainThreadHandler();
        // No timeout here, unlike the ad and material requests: the listener hears only if the
        // worker answers. adItemData must be non-null, because its id and logo are read on the
        // calling thread.
        WorkerThread.submitOnExecutor(new RequestTaskUtil.AdMarkLogoRequest(adItemData.getAdId(), adItemData.getAdLogo(),
                new RequestTaskUtil.ADMarkLogoLoadListener() {
                    @Override
                    public void onSuccess() {
                        main.post(() -> {
                            if (listener != null) listener.onSuccess();
                        });
                    }

                    @Override
                    public void onFail(final AdError error) {
                        main.post(() -> {
                            if (listener != null) listener.onFail(error);
                        });
                    }
                }));
    }

    /** A material failure becomes error 105 carrying the item's ids. */
    protected AdError translateMDLoadAdError(ADItemData adItemData, AdError error) {
        // A null error gets a generic message. Otherwise the original message is kept, but the
        // code is always 105.
        AdError result = new AdError(Constants.ErrorCode.ERROR_AD_MD_LOAD,
                error == null ? "load material error" : error.getErrorMsg(), null, null);
        return carryADInfoToADError(adItemData, result);
    }

    /**
     * Mutates and returns the same error; with a null item or a null error, the error comes back
     * untouched. Material ids are copied only when the item has a material.
     */
    protected AdError carryADInfoToADError(ADItemData adItemData, AdError error) {
        if (adItemData != null && error != null) {
            error.setToken(adItemData.getToken());
            error.setRequestId(adItemData.getRequestID());
            error.setADID(adItemData.getAdId());
            error.setShowPriority(adItemData.getShowPriority());
            if (adItemData.getAdMaterial() != null) {
                error.setMaterialsIDs(adItemData.getAdMaterial().getMaterialIds());
            }
        }
        return error;
    }

    protected String getFitString(String s, int len) {
        return TextLengthUtil.truncate(s, len);
    }

    protected void reportAdRequestSuccess(ADItemData adItemData, int position) {
        // Count defaults to 1, matching fetchAd's single-ad request.
        reportAdRequestSuccess(adItemData, position, 1);
    }

    protected void reportAdRequestSuccess(ADItemData adItemData, int position, int count) {
        // Uses mRequestID as it is at report time, not the id that fetchAd captured.
        ReportUtil.reportItemEvent(Constants.ReportEventID.AD_REQUEST_EVENT, adItemData, getReportAdType(), mPositionId,
                mRequestID, "result", 1, "position", position, "count", count);
    }

    protected void reportAdRequestFailed(AdError error, int position) {
        ReportUtil.reportItemEvent(Constants.ReportEventID.AD_REQUEST_EVENT, null, getReportAdType(), mPositionId,
                error.getRequestId() != null ? error.getRequestId() : mRequestID, "result", 0, "position", position,
                "errorCode", error.getErrorCode(), "errorMsg", error.getErrorMsg(), "token", error.getToken());
    }

    protected void reportAdShow(ADItemData adItemData, int adType, int showFlag, int position) {
        ReportUtil.reportItemEvent(Constants.ReportEventID.AD_SHOW_EVENT, adItemData, getReportAdType(), mPositionId,
                mRequestID, "subType", adType, "showFlag", showFlag, "position", position);
    }

    protected void reportAdSkip(ADItemData adItemData, long duration, int reason) {
        ReportUtil.reportItemEvent(Constants.ReportEventID.AD_SKIP_EVENT, adItemData, getReportAdType(), mPositionId,
                mRequestID, "duration", duration, "reason", reason);
    }

    protected void reportAdClick(ADItemData adItemData, boolean deeplinkAvailable, int downX, int downY, int upX, int upY) {
        ReportUtil.reportItemEvent(Constants.ReportEventID.AD_CLICK_EVENT, adItemData, getReportAdType(), mPositionId,
                mRequestID, "dpAvailable", deeplinkAvailable ? 1 : 0, "downX", downX, "downY", downY, "upX", upX, "upY", upY);
    }

    protected void reportAdThirdPartyEvent(ADItemData adItemData, Constants.AdEventType type) {
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, type, mPositionId);
    }

    protected void reportAdThirdPartyEvent(ADItemData adItemData, Constants.AdEventType type, int downX, int downY,
                                           int upX, int upY, int a, int b, int c, int d) {
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, type, downX, downY, upX, upY, a, b, c, d, mPositionId);
    }

    protected void reportEvent(ReportData data) {
        // A null data is ignored.
        if (data != null) data.send();
    }

    /** Opens the ad (deeplink, app, app store, rpk or landing page); canDirectDL asks for an auto download. */
    protected void dealClick(ADItemData adItemData, boolean canDirectDL) {
        // Uses the context given at construction; for the banner, that is the Activity.
        JumpUtil.jump(mContext, adItemData, canDirectDL, 0, 0, mPositionId, mRequestID, mBackUrlInfo);
    }
}
