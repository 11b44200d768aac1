/*
 * Used when no banner can be served: it keeps one fixed error and reports it to the listener in
 * place of an ad.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.VADLog;

public class EmptyBannerAd extends BaseBannerAdWrap {

    private VivoAdError error;

    public EmptyBannerAd(Activity context, BannerAdParams bannerAdParams, IAdListener adListener, String errorMsg, int errorCode) {
        super(context, bannerAdParams, adListener);
        VADLog.d("EmptyBanner", "vivoPosID:" + bannerAdParams.getPositionId());
        // The error is built once here and reported again on each getAdView() call.
        error = new VivoAdError(errorMsg, errorCode);

    }

    @Override
    public View getAdView() {
        // Every call reports the same load failure and returns null, so callers of getAdView()
        // must handle a null view.
        notifyAdLoadFailed(error);
        return null;
    }

    @Override
    public void setRefresh(int interval) {

    }

    @Override
    public void destroy() {
        // Only drops the inherited activity and listener references and does not call
        // super.destroy().
        mActivity = null;
        mVivoListener = null;
    }
}
