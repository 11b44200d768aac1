/*
 * Public entry point for a splash ad. The constructor lays a splash view over the activity's decor
 * view, DefaultSplashView unless the orientation is landscape and AppIconSplashView otherwise, and
 * remembers its root and ad container. loadAd runs once: it checks the strategy config and either
 * reports a failure through an EmptySplashAdWrap or creates the wrapper chosen by the build
 * flavor. close removes the splash view only after a failure.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.VADLog;

/**
 * <p>开屏广告波及的具体类</p>
 *
 */


public class VivoSplashAd {
    private Activity mActivity;
    private SplashAdParams mSplashAdParams;
    private BaseSplashAdWrap mBaseSplashAdWrap;
    private SplashAdListener mAdListener;
    private ViewGroup mContainerView;
    private ViewGroup mSplashRoot;
    private ViewGroup mSplashContainer;

    private boolean mIsFailed = false;
    private volatile boolean mHasLoad = false;

    private static final String TAG = "VivoSplashAd";

    /**
     * 开屏广告拉取和展示
     *
     * @param activity       广告展示的activity
     * @param adListener     广告监听接口，广告加载失败或点击或消失的回调方法
     * @param splashAdParams 开屏广告请求参数，具体见{@link SplashAdParams}
     */

    public VivoSplashAd(Activity activity, SplashAdListener adListener, SplashAdParams splashAdParams) {
        // All three arguments are required; any null throws NullPointerException before anything
        // is attached to the window.
        if (activity == null || adListener == null || splashAdParams == null) {
            throw new NullPointerException("param not null");
        }
        mActivity = activity;
        mAdListener = adListener;
        mSplashAdParams = splashAdParams;
        // The splash is added straight onto the window's decor view, so it covers the activity's
        // content.
        mContainerView = (ViewGroup) activity.getWindow().getDecorView();
        if (splashAdParams.getSplashOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            DefaultSplashView defaultSplashView = new DefaultSplashView(activity, splashAdParams.isSupportCustomView());
            defaultSplashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // When VivoAdManager asks for it, a bottom margin equal to the navigation bar height
            // keeps the splash above that bar.
            if (VivoAdManager.getInstance().isNeed()) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.bottomMargin = DeviceInfo.getNavigationBarHeight(activity);
                mContainerView.addView(defaultSplashView, layoutParams);
            } else {
                mContainerView.addView(defaultSplashView);
            }
            // Runs after the constructor's defaults, replacing them with the caller's texts when
            // those are non-empty.
            defaultSplashView.setAppInfo(splashAdParams.getAppTitle(), splashAdParams.getAppDesc());
            if (splashAdParams.getCustomView() != null && splashAdParams.isSupportCustomView()) {
                defaultSplashView.setCustomSplashBottomView(splashAdParams.getCustomView());
            }

            // Checked after getCustomView, so when both are set the inflated layout replaces the
            // view passed in.
            if (splashAdParams.getCustomViewRes() > 0 && splashAdParams.isSupportCustomView()) {
                View view = LayoutInflater.from(activity).inflate(splashAdParams.getCustomViewRes(), null);
                defaultSplashView.setCustomSplashBottomView(view);
            }
            // Wrappers get the inner ad area, while close removes the whole root.
            mSplashContainer = defaultSplashView.getContainerView();
            mSplashRoot = defaultSplashView;
        } else {
            AppIconSplashView appIconSplashView = new AppIconSplashView(activity);
            mContainerView.addView(appIconSplashView);
            mSplashContainer = appIconSplashView.getContainerView();
            mSplashRoot = appIconSplashView;
        }
        VivoAdManager.getInstance().updateConfig();
    }


    public void loadAd() {
        // Later calls return at once, even after a failure, since nothing in this class resets the
        // flag.
        if (mHasLoad) {
            return;
        }
        mHasLoad = true;
        StrategyModel strategyModel = StrategyManager.getInstance().getVivoAdConfig();
        // A missing strategy config or a frozen app status stops loading: frozen reports
        // app-not-available, no config reports an empty-id error.
        if (strategyModel == null || strategyModel.mAppStatus == ParserField.Status.FROZEN) {
            if (strategyModel != null) {
                mIsFailed = true;
                VADLog.w(TAG, "广告位配置无广告:3");
                mBaseSplashAdWrap = new EmptySplashAdWrap(mActivity, mSplashContainer,
                        mSplashAdParams, mAdListener,
                        ErrorMsg.ERROR_APP_NOT_AVAILABLE, ErrorMsg.ERROR_APP_NOT_AVAILABLE_CODE);
                // EmptySplashAdWrap's override does not read the argument; it reports the code and
                // message given above.
                mBaseSplashAdWrap.notifyAdLoadFailed(null);
            } else {
                mIsFailed = true;
                VADLog.w(TAG, "广告位配置无广告:4");
                mBaseSplashAdWrap = new EmptySplashAdWrap(mActivity, mSplashContainer,
                        mSplashAdParams, mAdListener,
                        ErrorMsg.ERROR_EMPTY_ID, ErrorMsg.ERROR_EMPTY_ID_CODE);
                mBaseSplashAdWrap.notifyAdLoadFailed(null);
            }
            return;
        }
        // the ad source is fixed at build time
        if (Constants.FLAVOR.equals("tt")) {
            // Flavor "tt" uses SplashAdWrapper and starts it with load here; other flavors only
            // construct UnionSplashLoader in this method.
            mBaseSplashAdWrap = new SplashAdWrapper(mActivity, mSplashContainer, mSplashAdParams, mAdListener);
            mBaseSplashAdWrap.load();
        } else {
            mBaseSplashAdWrap = new UnionSplashLoader(mActivity, mSplashContainer, mSplashAdParams, mAdListener);
        }
    }


    /**
     * <p>如果广告在实际展示阶段，失败了需要自动移除不展示</p>
     */
    public void close() {
        // ad display failed
        if (mBaseSplashAdWrap != null && mBaseSplashAdWrap.isFailed()) {
            // isFailed covers failures the wrapper records later; mIsFailed covers the early exits
            // in loadAd. With neither, close leaves the splash view in place.
            mContainerView.removeView(mSplashRoot);
        } else if (mIsFailed) {
            // ad fetch failed
            mContainerView.removeView(mSplashRoot);
        }
    }
}
