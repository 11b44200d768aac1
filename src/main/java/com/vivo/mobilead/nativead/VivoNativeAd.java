/*
 * Picks a native-ad implementation once, from the strategy config available at construction, and
 * hands loading to it. If a config exists and the app is not frozen, it uses OpenNativeAd for the
 * "tt" flavor and UnionNativeAd otherwise. A frozen app or a missing config gives an EmptyNativeAd
 * carrying the matching error. Each construction also asks VivoAdManager for a config refresh, so
 * a later instance can see a config that this one missed.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.VADLog;

/**
 * Entry for native (feed) ads: picks the wrap from the config present at construction.
 */
public class VivoNativeAd {
    private static final String TAG = VivoNativeAd.class.getSimpleName();

    private BaseNativeAdWrap mNativeAdWrap;
    private volatile boolean mHasLoad = false;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        // All three arguments are required; a null throws at once rather than failing later inside
        // the wrap.
        if (activity == null || listener == null || params == null) {
            throw new NullPointerException("param not null");
        }
        StrategyModel strategyModel = StrategyManager.getInstance().getVivoAdConfig();
        if (strategyModel != null && strategyModel.mAppStatus != ParserField.Status.FROZEN) {
            if ("tt".equals(Constants.FLAVOR)) {
                mNativeAdWrap = new OpenNativeAd(activity, params, listener);
            } else {
                mNativeAdWrap = new UnionNativeAd(activity, params, listener);
            }
        } else if (strategyModel != null) {
            VADLog.w(TAG, "广告位配置无广告:" + 3);
            // A frozen app gets the app-not-available error.
            mNativeAdWrap = new EmptyNativeAd(activity, params, listener, ErrorMsg.ERROR_APP_NOT_AVAILABLE, ErrorMsg.ERROR_APP_NOT_AVAILABLE_CODE);
        } else {
            VADLog.w(TAG, "广告位配置无广告:" + 4);
            // No config yet, because the first fetch has not finished or has failed, gives the
            // empty-id error.
            mNativeAdWrap = new EmptyNativeAd(activity, params, listener, ErrorMsg.ERROR_EMPTY_ID, ErrorMsg.ERROR_EMPTY_ID_CODE);
        }
        VivoAdManager.getInstance().updateConfig();
    }

    /** Loads once per instance; later calls do nothing. */
    public void loadAd() {
        if (mHasLoad) {
            return;
        }
        // Set before delegating, so a call made from within the wrap's loadAd returns at once.
        mHasLoad = true;
        mNativeAdWrap.loadAd();
    }
}
