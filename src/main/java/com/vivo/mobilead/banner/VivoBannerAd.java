/*
 * Public banner entry point: it checks its arguments, picks a wrapper from the current strategy
 * config, and passes getAdView, setRefresh and destroy calls on to that wrapper. With no config,
 * or an app marked frozen, it uses an EmptyBannerAd with the matching error; otherwise the build
 * flavor decides which wrapper is used.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.parser.ParserField;

public class VivoBannerAd {

    private BaseBannerAdWrap mBaseBannerAdWrap;

    public VivoBannerAd(Activity context, BannerAdParams bannerAdParams, IAdListener adListener) {
        // Any null argument throws at once, before any config is read.
        if (context == null || adListener == null || bannerAdParams == null) {
            throw new NullPointerException("param not null");
        }

        StrategyModel vivoAdConfig = StrategyManager.getInstance().getVivoAdConfig();
        if (vivoAdConfig == null || vivoAdConfig.mAppStatus == ParserField.Status.FROZEN) {
            // A missing config and a frozen app give different errors: not available for frozen,
            // empty id for no config.
            if (vivoAdConfig != null) {
                mBaseBannerAdWrap = new EmptyBannerAd(context, bannerAdParams, adListener, ErrorMsg.ERROR_APP_NOT_AVAILABLE, ErrorMsg.ERROR_APP_NOT_AVAILABLE_CODE);
            } else {
                mBaseBannerAdWrap = new EmptyBannerAd(context, bannerAdParams, adListener, ErrorMsg.ERROR_EMPTY_ID, ErrorMsg.ERROR_EMPTY_ID_CODE);
            }
        } else {

            // build flavor check
            if (Constants.FLAVOR.equals("tt")) {
                // Constants.FLAVOR is fixed at build time, so each build always takes the same
                // branch here.
                mBaseBannerAdWrap = new TtFlavorBannerAd(context, bannerAdParams, adListener);
            } else {
                mBaseBannerAdWrap = new DefaultFlavorBannerAd(context, bannerAdParams, adListener);
            }
        }

        // Runs on every construction, including the EmptyBannerAd paths.
        VivoAdManager.getInstance().updateConfig();
    }

    public View getAdView() {
        // A wrapper is always set by the constructor, so the null check only guards against
        // change.
        return mBaseBannerAdWrap != null ? mBaseBannerAdWrap.getAdView() : null;
    }

    @Deprecated
    public void setRefresh(int interval) {
        if (mBaseBannerAdWrap != null) {
            mBaseBannerAdWrap.setRefresh(interval);
        }
    }

    @Deprecated
    public void setShowClose(boolean isShow) {

    }

    public void destroy() {
        if (mBaseBannerAdWrap != null) {
            mBaseBannerAdWrap.destroy();
        }
    }
}
