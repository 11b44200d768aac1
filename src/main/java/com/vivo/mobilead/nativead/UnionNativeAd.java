/*
 * Requests native ads from several sources for one position and lets a UnionWorker pick the
 * winner. loadAd builds a VadNativeAd and/or a TtNativeAd from the position's units, then
 * schedules the worker on the main thread after the native timeout. Each child reports to the
 * worker through its extend callback and shares the caller's listener. The worker answers through
 * onFailed, onReport and onAdReady. onReport stores the token, and onAdReady later passes it to
 * the winner before that child delivers its cached responses.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.UnionWorker;

import java.util.HashMap;
import java.util.Map;

public class UnionNativeAd extends BaseNativeAdWrap implements UnionWorker.UnionWorkerCallback {
    /**
     * Child wrappers keyed by media source; after onAdReady it holds only the winner.
     */
    private HashMap<Integer, BaseNativeAdWrap> adMap;
    private UnionWorker<BaseNativeAdWrap> unionWorker;
    private HashMap<Integer, PositionUnit> positionUnits;

    public UnionNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        super(activity, params, listener);
        adMap = new HashMap<>(2);
    }

    @Override
    public void loadAd() {
        positionUnits = PositionHelper.getPositionUnits(params.getPositionId());
        // Clearing removes children left from an earlier call before the map is rebuilt.
        adMap.clear();
        StringBuilder builder = new StringBuilder();
        // If the position has no units, the empty-id error is reported and nothing is loaded.
        if (positionUnits == null || positionUnits.isEmpty()) {
            onFailed(ErrorMsg.ERROR_EMPTY_ID_CODE, ErrorMsg.ERROR_EMPTY_ID);
            return;
        }
        if (positionUnits.get(ParserField.MediaSource.VIVO) != null) {
            VadNativeAd adWrap = new VadNativeAd(mActivity, new NativeAdParams.Builder(positionUnits.get(ParserField.MediaSource.VIVO).posId).build(), listener);
            adMap.put(ParserField.MediaSource.VIVO, adWrap);
            builder.append(ParserField.MediaSource.VIVO).append(",");
        }

        if (positionUnits.get(ParserField.MediaSource.TT) != null) {
            TtNativeAd adWrap = new TtNativeAd(mActivity, new NativeAdParams.Builder(positionUnits.get(ParserField.MediaSource.TT).posId).build(), listener);
            adMap.put(ParserField.MediaSource.TT, adWrap);
            builder.append(ParserField.MediaSource.TT).append(",");
        }

        // The worker is created before the children load so each can be given it as its extend
        // callback; it runs on the main thread once the native timeout has elapsed.
        if (adMap.size() > 0) {
            unionWorker = new UnionWorker<>(positionUnits, adMap, reqId, params.getPositionId());
            unionWorker.setCallback(this);
            MainHandlerManager.getInstance().getMainThreadHandler()
                    .postDelayed(unionWorker, PositionHelper.getTimeout(Constants.AdType.AD_NATIVE));
        } else {
            // Units exist, but none for the VIVO or TT source, so a frozen-position error is
            // reported.
            onFailed(ErrorMsg.ERROR_POSID_FROZEN_CODE, ErrorMsg.ERROR_POSID_FROZEN);
            return;
        }

        for (Map.Entry<Integer, BaseNativeAdWrap> entry : adMap.entrySet()) {
            entry.getValue().setExtendCallback(unionWorker);
            entry.getValue().setReqId(reqId);
            entry.getValue().setPuuid(params.getPositionId());
            entry.getValue().loadAd();
        }

        // builder cannot be empty here because adMap has at least one entry, so trimming its
        // trailing comma is always in range.
        ReportUtil.reportMoreRequest(Constants.ReportPtype.NATIVE, builder.substring(0, builder.length() - 1), reqId, params.getPositionId());
    }

    @Override
    public void onFailed(int code, String msg) {
        notifyAdFailed(new AdError(code, msg, null, null));
    }

    @Override
    public void onAdReady(Integer mediaSource) {
        TestToast.show(testMap.get(mediaSource));
        BaseNativeAdWrap adWrap = adMap.get(mediaSource);
        if (adWrap != null) {
            // The winner gets the token stored by onReport; its notifyAdLoaded ignores the null
            // and sends its own cached responses.
            adWrap.setToken(token);
            adWrap.notifyAdLoaded(null);
        }
        // Keep only the winning source
        adMap.clear();
        adMap.put(mediaSource, adWrap);
    }

    @Override
    public void onReport(UnionReportData reportData) {
        token = reportData.token;
        ReportUtil.reportMoreResponse(Constants.ReportPtype.NATIVE, reportData.result,
                String.valueOf(reportData.winSdk), reportData.acWinSdk, reportData.adId, reportData.token, reportData.posId, reportData.reqId);
    }
}
