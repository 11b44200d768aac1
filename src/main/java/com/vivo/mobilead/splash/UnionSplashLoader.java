/*
 * Fans a splash request out to up to three sources (VIVO, TT, GDT), chosen from the position units
 * configured for the caller's position ID. All chosen wrappers load at once, each with a
 * UnionWorker as its extend callback. That worker is posted on the main thread with the splash
 * timeout and reports back through onAdReady with the winning source, onFailed, or onReport. The
 * winner is shown and the other wrappers are destroyed. Loading starts from the constructor.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.ad.splash.SplashAdListener;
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

public class UnionSplashLoader extends BaseSplashAdWrap implements UnionWorker.UnionWorkerCallback {

    private HashMap<Integer, PositionUnit> positionUnits;
    /**
     * Keyed by media source; it holds at most three wrappers, one per source.
     */
    private HashMap<Integer, BaseSplashAdWrap> loaders = new HashMap<>(2);
    /**
     * Becomes true only once a winner is shown, and innerListener's onNoAD acts only after that.
     */
    private boolean adReady = false;
    private UnionWorker<BaseSplashAdWrap> unionWorker;

    private SplashAdParams params;
    private ViewGroup container;
    private SplashAdListener listener;


    public UnionSplashLoader(Activity activity, ViewGroup container, SplashAdParams params, SplashAdListener listener) {
        super(activity, container, params, listener);
        this.container = container;
        this.params = params;
        this.listener = listener;
        // By the time the constructor body runs, field initializers such as innerListener have
        // already run, and the three fields above are set, so load sees non-null params and hands
        // the VIVO wrapper a real listener.
        load();
    }

    @Override
    public void load() {
        positionUnits = PositionHelper.getPositionUnits(params.getPositionId());
        // Clearing drops wrappers from an earlier load so they are not raced again.
        loaders.clear();
        StringBuilder builder = new StringBuilder();
        // A missing or empty unit map fails with the empty-id error before any wrapper is created.
        if (positionUnits == null || positionUnits.isEmpty()) {
            onFailed(ErrorMsg.ERROR_EMPTY_ID_CODE, ErrorMsg.ERROR_EMPTY_ID);
            return;
        }
        SplashAdParams sdkParams, ttParams, gdtParams;
        if (positionUnits.get(ParserField.MediaSource.VIVO) != null) {
            sdkParams = new SplashAdParams.Builder(positionUnits.get(ParserField.MediaSource.VIVO).posId)
                    .setSplashOrientation(params.getSplashOrientation())
                    .build();
            // Only the VIVO wrapper gets innerListener; the TT and GDT wrappers get the caller's
            // listener directly.
            SdkSplashAdWrap sdkWrap = new SdkSplashAdWrap(mActivity, container, sdkParams, innerListener);
            loaders.put(ParserField.MediaSource.VIVO, sdkWrap);
            builder.append(ParserField.MediaSource.VIVO).append(",");
        }
        // TT and GDT are used only when the requested orientation equals
        // Configuration.ORIENTATION_PORTRAIT, so a landscape request can use VIVO alone.
        if (positionUnits.get(ParserField.MediaSource.TT) != null && params.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            ttParams = new SplashAdParams.Builder(positionUnits.get(ParserField.MediaSource.TT).posId)
                    .setSplashOrientation(params.getSplashOrientation())
                    .build();
            TtSplashLoader ttWrap = new TtSplashLoader(mActivity, container, ttParams, listener);
            loaders.put(ParserField.MediaSource.TT, ttWrap);
            builder.append(ParserField.MediaSource.TT).append(",");
        }
        if (positionUnits.get(ParserField.MediaSource.GDT) != null && params.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            gdtParams = new SplashAdParams.Builder(positionUnits.get(ParserField.MediaSource.GDT).posId)
                    .setSplashOrientation(params.getSplashOrientation())
                    .build();
            GdtSplashAdWrap gdtWrap = new GdtSplashAdWrap(mActivity, container, gdtParams, listener);
            loaders.put(ParserField.MediaSource.GDT, gdtWrap);
            builder.append(ParserField.MediaSource.GDT).append(",");
        }

        // No wrappers, for example only a TT unit with a landscape request, means the position is
        // treated as frozen.
        if (loaders.size() > 0) {
            unionWorker = new UnionWorker<>(positionUnits, loaders, reqId, params.getPositionId());
            unionWorker.setCallback(this);
            // The worker is posted to run on the main thread after the splash timeout from
            // PositionHelper.
            MainHandlerManager.getInstance().getMainThreadHandler()
                    .postDelayed(unionWorker, PositionHelper.getTimeout(Constants.AdType.AD_SPLASH));
            for (Map.Entry<Integer, BaseSplashAdWrap> entry : loaders.entrySet()) {
                BaseSplashAdWrap wrap = entry.getValue();
                // Each wrapper shares this loader's reqId, uses the position ID as its puuid, and
                // has the worker as its extend callback before load is called.
                wrap.setExtendCallback(unionWorker);
                wrap.setReqId(reqId);
                wrap.setPuuid(params.getPositionId());
                wrap.load();
            }
            // Every chosen source appended a trailing comma, and at least one was chosen, so
            // dropping the last character turns a list like "a,b," into "a,b".
            ReportUtil.reportMoreRequest(
                    Constants.ReportPtype.SPLASH,
                    builder.substring(0, builder.length() - 1),
                    reqId,
                    params.getPositionId());
        } else {
            onFailed(ErrorMsg.ERROR_POSID_FROZEN_CODE, ErrorMsg.ERROR_POSID_FROZEN);
        }
    }

    private SplashAdListener innerListener = new SplashAdListener() {
        @Override
        public void onADDismissed() {
            if (listener != null) {
                listener.onADDismissed();
            }
        }

        @Override
        public void onNoAD(AdError error) {
            // Failures of the shown VIVO ad are reported only after a winner was picked; earlier
            // ones are ignored here.
            if (adReady) {
                adState = 2;
                int errorCode;
                String errorMsg;
                if (error == null) {
                    // A null error becomes ERROR_NO_AD with the message "no ad".
                    errorCode = Constants.ErrorCode.ERROR_NO_AD;
                    errorMsg = "no ad";
                } else {
                    errorMsg = error.getErrorMsg();
                    errorCode = error.getErrorCode();
                }
                notifyAdLoadFailed(new VivoAdError(errorMsg, errorCode));
            }
        }

        @Override
        public void onADPresent() {
            if (listener != null) {
                listener.onADPresent();
            }
        }

        @Override
        public void onADClicked() {
            if (listener != null) {
                listener.onADClicked();
            }
        }
    };

    @Override
    public void onFailed(int code, String error) {
        adState = 2;
        if (listener != null) {
            listener.onNoAD(new AdError(code, error, null, null));
        }
        // Passing null as the kept source means every wrapper is destroyed.
        Utils.destroyUnusedWraps(null, loaders);
    }

    @Override
    public void onAdReady(Integer mediaSource) {
        // An unknown winning source is treated as a failure instead of a silent no-op.
        BaseSplashAdWrap ad = loaders.get(mediaSource);
        if (ad != null) {
            TestToast.show(testMap.get(mediaSource));
            adReady = true;
            // The winner receives the token last stored by onReport before it is shown, so its
            // show and click reports carry it.
            ad.setToken(token);
            ad.show();
            // Every wrapper except the winner is destroyed.
            Utils.destroyUnusedWraps(mediaSource, loaders);
        } else {
            onFailed(Constants.ErrorCode.ERROR_NO_AD, ErrorMsg.ERROR_UNKNOWN);
        }
    }

    @Override
    public void onReport(UnionReportData data) {
        // The token is kept for the winning wrapper in onAdReady.
        token = data.token;
        ReportUtil.reportMoreResponse(
                Constants.ReportPtype.SPLASH,
                data.result,
                String.valueOf(data.winSdk),
                data.acWinSdk,
                data.adId,
                data.token,
                data.posId,
                data.reqId);
    }
}
