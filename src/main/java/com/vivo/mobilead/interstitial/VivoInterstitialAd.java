/*
 * Public entry point for an interstitial ad. The constructor rejects null arguments, reads the
 * strategy model and picks a wrapper. If the app is not frozen, it uses the direct VIVO wrapper or
 * the union wrapper, depending on the build flavor. Otherwise it uses an EmptyInterstitialAdWrap
 * that carries the matching error. It then asks VivoAdManager to update its config. load starts
 * loading at most once per instance, and showAd delegates to the chosen wrapper.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.VADLog;

public class VivoInterstitialAd {
    private static final String TAG = VivoInterstitialAd.class.getSimpleName();

    private InterstitialAdWrap mBaseInterstitialAdWrap;
    private Activity mActivity;
    private IAdListener mListener;
    private InterstitialAdParams mInterstitialAdParams;

    /**
     * Set by the first load call; volatile makes the change visible to calls made on other
     * threads.
     */
    private volatile boolean mHasLoad = false;

    /**
     * <p>
     * 创建插屏广告
     * </p>
     * @param activity
     * @param interstitialAdParams 插屏广告参数类
     * @param listener 广告回调接口
     */
    public VivoInterstitialAd(Activity activity, InterstitialAdParams interstitialAdParams, IAdListener listener) {
        if (activity == null || listener == null || interstitialAdParams == null) {
            throw new NullPointerException("param not null");
        }
        this.mActivity = activity;
        this.mInterstitialAdParams = interstitialAdParams;
        this.mListener = listener;

        StrategyModel strategyModel = StrategyManager.getInstance().getVivoAdConfig();
        // A frozen app gets an empty wrapper with the app-not-available error, and a missing
        // strategy model gets one with the empty-id error, so load still reports a failure instead
        // of sending a request.
        if (strategyModel != null && strategyModel.mAppStatus != ParserField.Status.FROZEN) {
            // The tt flavor uses only the direct wrapper; every other flavor goes through the
            // union wrapper.
            if (Constants.FLAVOR.equals("tt")) {
                mBaseInterstitialAdWrap = new VivoInterstitialAdWrap(activity, interstitialAdParams, listener);
            } else {
                mBaseInterstitialAdWrap = new UnionInterstitialAdWrap(activity, interstitialAdParams, listener);
            }
        } else if(strategyModel != null){
            VADLog.w(TAG, "广告位配置无广告:"+3);
            mBaseInterstitialAdWrap = new EmptyInterstitialAdWrap(activity, interstitialAdParams, listener, ErrorMsg.ERROR_APP_NOT_AVAILABLE, ErrorMsg.ERROR_APP_NOT_AVAILABLE_CODE);
        } else {
            VADLog.w(TAG, "广告位配置无广告:"+4);
            mBaseInterstitialAdWrap = new EmptyInterstitialAdWrap(activity, interstitialAdParams, listener, ErrorMsg.ERROR_EMPTY_ID, ErrorMsg.ERROR_EMPTY_ID_CODE);
        }

        VivoAdManager.getInstance().updateConfig();
    }

    /**
     * <p>
     *     展示广告
     * </p>
     */
    public void showAd() {
        if(mBaseInterstitialAdWrap != null) {
            mBaseInterstitialAdWrap.showAd();
        }
    }
    /**
     * 加载广告
     */
    public void load() {
        if (mHasLoad) {
            return;
        }
        mHasLoad = true;
        if(mBaseInterstitialAdWrap != null) {
            mBaseInterstitialAdWrap.loadAd();
        }
    }

}
