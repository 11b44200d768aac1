/*
 * Adapts the GDT SplashAD to this SDK's splash interface. load creates the SplashAD with the
 * inherited activity and position id and only fetches; show later draws it into the container kept
 * from construction. Load success and failure go out through notifyExtend as ResponseBeans tagged
 * with the GDT media source, while exposure, click and dismiss reach the caller's listener, with
 * exposure and click also reported through ReportUtil.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

public class GdtSplashAdWrap extends BaseSplashAdWrap implements SplashADListener {

    private SplashAD gdtSplashAd;
    private SplashAdListener listener;
    private ViewGroup container;


    public GdtSplashAdWrap(Activity activity, ViewGroup container, SplashAdParams splashAdParams, SplashAdListener adListener) {
        super(activity, container, splashAdParams, adListener);
        this.container = container;
        this.listener = adListener;
    }

    @Override
    public void load() {
        super.load();
        // This wrapper is its own SplashADListener, so each GDT callback lands in the methods
        // below.
        gdtSplashAd = new SplashAD(mActivity, mVivoPosID, this);
        if (gdtSplashAd != null)
            gdtSplashAd.fetchAdOnly();
    }

    @Override
    public void show() {
        super.show();
        if (gdtSplashAd != null) {
            gdtSplashAd.showAd(container);
        }
    }

    @Override
    public void onADDismissed() {
        if (listener != null) {
            listener.onADDismissed();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // Marks the wrapper failed before notifying, so isFailed is already true if the splash is
        // then closed.
        adState = 2;
        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setError(error.getErrorMsg()).setCode(error.getErrorCode()).setSuccess(false));
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
        ReportUtil.reportAdClick(Constants.ReportPtype.SPLASH, String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid);
    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onADExposure() {
        // GDT's exposure, not its onADPresent callback, is what the caller sees as onADPresent;
        // the GDT onADPresent callback does nothing.
        if (listener != null) {
            listener.onADPresent();
        }
        ReportUtil.reportAdShow(Constants.ReportPtype.SPLASH, String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid);
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setSuccess(true));
    }
}
