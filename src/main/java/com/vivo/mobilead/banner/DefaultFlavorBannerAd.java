/*
 * Runs a union banner. The first getAdView builds one wrap per configured source, points them all
 * at a UnionWorker that is also posted to run after the banner timeout, and starts their requests.
 * Through its callbacks the worker reports the response and then either a winner or a failure. The
 * winner is kept and its view is added to the container the app already holds, while the other
 * wraps are destroyed.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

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
import com.vivo.mobilead.util.UnionWorker;
import com.vivo.mobilead.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The union banner: one wrap per source unit of the position, a UnionWorker picks one, and the
 * winner's view goes into the one container the app holds.
 */
class DefaultFlavorBannerAd extends BaseBannerAdWrap implements UnionWorker.UnionWorkerCallback {

    private final BannerAdParams bannerAdParams;
    /**
     * Holds one source wrap per media source key. It is filled only in start(), so it is empty
     * before the first getAdView.
     */
    private final HashMap<Integer, BaseBannerAdWrap> wrapMap = new HashMap<>(3);
    private final FrameLayout container;
    private UnionWorker<BaseBannerAdWrap> worker;
    private BaseBannerAdWrap selectedWrap;
    private boolean started = false;
    /** Stays false until a source is selected. */
    private boolean adReady = false;
    /**
     * 0 means no refresh interval was set; a value stored before start() is applied to each new
     * wrap.
     */
    private int refreshInterval = 0;

    /**
     * Every source wrap reports to this. Show, click and close are relayed; readiness comes from
     * the worker, and failures are dropped until a source is selected.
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

    DefaultFlavorBannerAd(Activity context, BannerAdParams bannerAdParams, IAdListener adListener) {
        super(context, bannerAdParams, adListener);
        this.bannerAdParams = bannerAdParams;
        // Created up front so getAdView can return the same view before any ad has been chosen.
        container = new FrameLayout(context);
    }

    /** The first call builds the source wraps and starts them; every call returns the container. */
    @Override
    public View getAdView() {
        if (!started) {
            started = true;
            start();
        }
        return container;
    }

    private void start() {
        String positionId = bannerAdParams.getPositionId();
        // Units are keyed by media source; null or empty means the position has no configured
        // sources.
        HashMap<Integer, PositionUnit> posidMap = PositionHelper.getPositionUnits(positionId);
        if (posidMap == null || posidMap.isEmpty()) {
            onFailed(ErrorMsg.ERROR_EMPTY_ID_CODE, ErrorMsg.ERROR_EMPTY_ID);
            return;
        }
        StringBuilder vendersCode = new StringBuilder();
        for (Map.Entry<Integer, PositionUnit> entry : posidMap.entrySet()) {
            int source = entry.getKey();
            // Each source gets its own unit's posId but the outer refresh interval.
            BannerAdParams params = new BannerAdParams.Builder(entry.getValue().posId)
                    .setRefreshIntervalSeconds(bannerAdParams.getRefreshIntervalSeconds()).build();
            BaseBannerAdWrap wrap = null;
            if (source == ParserField.MediaSource.VIVO) {
                wrap = new SdkBannerAdWrap(mActivity, params, innerListener);
            } else if (source == ParserField.MediaSource.TT) {
                wrap = new TtBannerAd(mActivity, params, innerListener);
            } else if (source == ParserField.MediaSource.GDT) {
                wrap = new GdtBannerAd(mActivity, params, innerListener);
            }
            // Sources other than the three known ones are skipped and never reach the worker.
            if (wrap != null) {
                wrapMap.put(source, wrap);
                vendersCode.append(source).append(",");
            }
        }
        // Reached when units existed but none of them was a known source.
        if (wrapMap.isEmpty()) {
            onFailed(ErrorMsg.ERROR_POSID_FROZEN_CODE, ErrorMsg.ERROR_POSID_FROZEN);
            return;
        }
        worker = new UnionWorker<>(posidMap, wrapMap, reqId, positionId);
        worker.setCallback(this);
        // The worker is posted to run after the banner timeout, and destroy removes it if it is
        // still pending.
        MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(worker, PositionHelper.getTimeout(Constants.AdType.AD_BANNER));
        for (BaseBannerAdWrap wrap : wrapMap.values()) {
            // Load results now go to the worker, and every source shares the union's reqId and the
            // outer position id for reports.
            wrap.setExtendCallback(worker);
            wrap.setReqId(reqId);
            wrap.setPuuid(positionId);
            if (refreshInterval > 0) {
                wrap.setRefresh(refreshInterval);
            }
            // TT and GDT request here; the own ad's view requested when it was created.
            wrap.getAdView();
        }
        // wrapMap is non-empty here, so at least one "source," was appended. The substring drops
        // the trailing comma, so "a,b," from two sources becomes "a,b".
        ReportUtil.reportMoreRequest(Constants.ReportPtype.BANNER, vendersCode.substring(0, vendersCode.length() - 1), reqId, positionId);
    }

    @Override
    public void setRefresh(int interval) {
        // Before the first getAdView wrapMap is empty, so the value is only kept for start() to
        // apply.
        refreshInterval = interval;
        for (BaseBannerAdWrap wrap : wrapMap.values()) {
            wrap.setRefresh(interval);
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        notifyAdLoadFailed(new VivoAdError(errorMsg, errorCode));
        // Called with null here and with the winner's code in onAdReady.
        Utils.destroyUnusedWraps(null, wrapMap);
    }

    @Override
    public void onAdReady(Integer venderCode) {
        selectedWrap = wrapMap.get(venderCode);
        // A code that start() never created a wrap for is reported as no ad.
        if (selectedWrap == null) {
            onFailed(Constants.ErrorCode.ERROR_NO_AD, ErrorMsg.ERROR_UNKNOWN);
            return;
        }
        // From here on, innerListener passes source failures on to the app.
        adReady = true;
        // Hands the winner the token that onReport last stored.
        selectedWrap.setToken(token);
        // Detached from the worker so the winner's later load results are not fed back into the
        // selection.
        selectedWrap.setExtendCallback(null);
        Utils.destroyUnusedWraps(venderCode, wrapMap);
        // Width is MATCH_PARENT (-1) and height is WRAP_CONTENT (-2) inside the container.
        container.addView(selectedWrap.getAdView(), new FrameLayout.LayoutParams(-1, -2));
        // Readiness first, so the show that load() starts follows it.
        notifyAdReady();
        selectedWrap.load();
    }

    @Override
    public void onReport(UnionReportData data) {
        token = data.token;
        ReportUtil.reportMoreResponse(Constants.ReportPtype.BANNER, data.result, String.valueOf(data.winSdk), data.acWinSdk,
                data.adId, data.token, data.posId, data.reqId);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (worker != null) {
            // Stops a timeout run of the worker that is still pending once this banner is gone.
            MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(worker);
        }
        Utils.destroyUnusedWraps(null, wrapMap);
        container.removeAllViews();
    }
}
