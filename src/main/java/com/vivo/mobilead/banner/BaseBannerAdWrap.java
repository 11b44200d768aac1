/*
 * Common base for banner wrappers, adding getAdView() and setRefresh() to BaseAdWrap so that
 * VivoBannerAd can drive any ad source in the same way.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.BaseAdWrap;
import com.vivo.mobilead.listener.IAdListener;

public abstract class BaseBannerAdWrap extends BaseAdWrap {

    private static String TAG = "BaseBannerAdWrap";

    public BaseBannerAdWrap(Activity context, BannerAdParams bannerAdParams, IAdListener adListener) {
        // Only the position id goes up to BaseAdWrap, so each subclass reads the refresh interval
        // from the params itself.
        super(context, bannerAdParams.getPositionId(), adListener);
    }

    /**
     * Does nothing by default; subclasses override it to attach a ready ad and report readiness or
     * failure.
     */
    public void load(){}

    public abstract View getAdView();

    public abstract void setRefresh(int interval);
}
