/*
 * Runs several interstitial sources in parallel and keeps the one that a UnionWorker picks. loadAd
 * looks up the position units for the position id and builds a child wrapper for each configured
 * source. It schedules the worker on the main-thread handler with the interstitial timeout, then
 * starts every child with the worker as its extend callback. The worker calls back onAdReady with
 * the chosen source, or onFailed, or onReport. The chosen child becomes selectedWrap, which showAd
 * delegates to, and the other children are destroyed.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.content.res.Configuration;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.UnionWorker;
import com.vivo.mobilead.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 重新组装包装三方sdk插屏
 *
 */

public class UnionInterstitialAdWrap extends InterstitialAdWrap implements UnionWorker.UnionWorkerCallback {
    /**
     * Child wrappers keyed by media source code; rebuilt on each loadAd and read by the worker and
     * by onAdReady.
     */
    private HashMap<Integer, InterstitialAdWrap> wrapMap = new HashMap<>(2);

    private InterstitialAdWrap selectedWrap; //最终选中的AdWrap
    private boolean adReady = false;
    private VivoAdError error;

    /**
     * Given to the VIVO child: it forwards show, click and close to this wrapper's listener,
     * ignores the child's ready signal, and passes a failure on only after adReady is set.
     */
    private IAdListener innerListener = new IAdListener() {
        @Override
        public void onAdReady() {

        }

        @Override
        public void onAdShow() {
            notifyAdShow();
        }

        @Override
        public void onAdClick() {
            notifyAdClick();
        }

        @Override
        public void onAdClosed() {
            notifyAdClosed();
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            if (adReady) {
                notifyAdLoadFailed(vivoAdError);
            }
        }
    };

    public UnionInterstitialAdWrap(Activity activity, InterstitialAdParams params, IAdListener listener) {
        super(activity, params, listener);
    }

    @Override
    public void showAd() {
        if (selectedWrap != null) {
            selectedWrap.showAd();
            if (selectedWrap instanceof VivoInterstitialAdWrap) {
                TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
            } else if (selectedWrap instanceof TtInterstitialAdWrap) {
                TestToast.show(testMap.get(ParserField.MediaSource.TT));
            }
        }
    }

    @Override
    protected void loadAd() {
        HashMap<Integer, PositionUnit> posidMap = PositionHelper.getPositionUnits(adParams.getPositionId());
        // Cleared first so that children from an earlier load are never handed to the new worker.
        wrapMap.clear();
        // Each source that is added appends its code and a comma; the trailing comma is cut off
        // when the request is reported.
        StringBuilder vendersCode = new StringBuilder();
        if (posidMap != null && !posidMap.isEmpty()) {
            if (posidMap.get(ParserField.MediaSource.VIVO) != null) {
                InterstitialAdParams params = new InterstitialAdParams.Builder(posidMap.get(ParserField.MediaSource.VIVO).posId).build();
                VivoInterstitialAdWrap vivoAdWrap = new VivoInterstitialAdWrap(mActivity, params, innerListener);
                wrapMap.put(ParserField.MediaSource.VIVO, vivoAdWrap);
                vendersCode.append(ParserField.MediaSource.VIVO).append(",");
            }

            if (posidMap.get(ParserField.MediaSource.TT) != null) {
                // The TT source is added only when the activity is in portrait orientation; in
                // landscape it is skipped even if it is configured.
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    InterstitialAdParams params = new InterstitialAdParams.Builder(posidMap.get(ParserField.MediaSource.TT).posId).build();
                    TtInterstitialAdWrap ttWrap = new TtInterstitialAdWrap(mActivity, params, mVivoListener);
                    wrapMap.put(ParserField.MediaSource.TT, ttWrap);
                    vendersCode.append(ParserField.MediaSource.TT).append(",");
                }
            }

            if (posidMap.get(ParserField.MediaSource.GDT) != null) {
                InterstitialAdParams params = new InterstitialAdParams.Builder(posidMap.get(ParserField.MediaSource.GDT).posId).build();
                GdtInterstitialAdWrap gdtWrap = new GdtInterstitialAdWrap(mActivity, params, mVivoListener);
                wrapMap.put(ParserField.MediaSource.GDT, gdtWrap);
                vendersCode.append(ParserField.MediaSource.GDT).append(",");
            }

            if (wrapMap.size() > 0) {
                UnionWorker worker = new UnionWorker(posidMap, wrapMap, reqId, adParams.getPositionId());
                worker.setCallback(this);

                // The worker is posted to run on the main thread once the interstitial timeout has
                // elapsed, independently of the children's callbacks.
                MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(worker, PositionHelper.getTimeout(Constants.AdType.AD_INTERSTITIAL));

                for (Map.Entry<Integer, InterstitialAdWrap> entry : wrapMap.entrySet()) {
                    InterstitialAdWrap value = entry.getValue();
                    // Each child reports to the worker instead of finishing on its own, and gets
                    // the same request id and this wrapper's position id as puuid, so the reports
                    // of all children carry matching identifiers.
                    value.setExtendCallback(worker);
                    value.setReqId(reqId);
                    value.setPuuid(adParams.getPositionId());
                    value.loadAd();
                }
                ReportUtil.reportMoreRequest(Constants.ReportPtype.INTERSTITIAL, vendersCode.substring(0, vendersCode.length() - 1), reqId, adParams.getPositionId());
            } else {
                // Units existed but no child was built, for example when only TT is configured and
                // the activity is in landscape; this is reported as a frozen position.
                onFailed(ErrorMsg.ERROR_POSID_FROZEN_CODE, ErrorMsg.ERROR_POSID_FROZEN);
            }
        } else {
            onFailed(ErrorMsg.ERROR_EMPTY_ID_CODE, ErrorMsg.ERROR_EMPTY_ID);
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        // Records the error, notifies the listener, then passes every child to
        // Utils.destroyUnusedWraps with no winning code.
        error = new VivoAdError(errorMsg, errorCode);
        notifyAdLoadFailed(error);
        Utils.destroyUnusedWraps(null, wrapMap);
    }

    @Override
    public void onAdReady(Integer venderCode) {
        // A code that has no child gives null here, and that case is turned into a no-ad failure.
        selectedWrap = wrapMap.get(venderCode);
        if (selectedWrap != null) {
            // adReady is set before notifying, so later child failures reach the listener through
            // innerListener. The winner is given the token from onReport and is detached from the
            // worker before the losing children are destroyed.
            this.adReady = true;
            notifyAdReady();
            selectedWrap.setToken(token);
            selectedWrap.setExtendCallback(null);
            Utils.destroyUnusedWraps(venderCode, wrapMap);
        } else {
            onFailed(Constants.ErrorCode.ERROR_NO_AD, ErrorMsg.ERROR_UNKNOWN);
        }
    }

    @Override
    public void onReport(UnionReportData data) {
        // The token from the worker's report is stored so that onAdReady can pass it to the
        // winning child for its show and click reports.
        token = data.token;
        ReportUtil.reportMoreResponse(Constants.ReportPtype.INTERSTITIAL, data.result, String.valueOf(data.winSdk), data.acWinSdk,
                data.adId, data.token, data.posId, data.reqId);
    }
}
