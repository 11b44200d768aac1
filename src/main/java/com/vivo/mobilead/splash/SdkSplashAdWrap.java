/*
 * Wraps the SDK's own SplashAdView behind the common splash wrapper. The constructor builds the
 * view with an inner listener that forwards each event to the caller and records state: 1 on
 * present, 2 on no ad, keeping that error. load requests an ad only from the initial state; a
 * failure already recorded is reported through the extend callback instead, which
 * setExtendCallback registers on both this wrapper and the view.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.ad.splash.SplashAdView;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ResponseBean;

public class SdkSplashAdWrap extends BaseSplashAdWrap {

    private final static String TAG = SdkSplashAdWrap.class.getSimpleName();

    private SplashAdView sdkAd;
    /** A failure before any request, e.g. one of SplashAdView's 106 checks. */
    private AdError checkError;

    public SdkSplashAdWrap(Activity activity, final ViewGroup container, final SplashAdParams splashAdParams,
                           final SplashAdListener adListener) {
        super(activity, container, splashAdParams, adListener);
        // An onNoAD raised while SplashAdView is still being constructed runs through this
        // listener, which is how checkError and state 2 can be set before load.
        sdkAd = new SplashAdView(activity, container, splashAdParams, new SplashAdListener() {

            @Override
            public void onADDismissed() {
                if (adListener != null) {
                    adListener.onADDismissed();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                adState = 2;
                checkError = error;
                if (adListener != null) {
                    adListener.onNoAD(error);
                }
            }

            @Override
            public void onADPresent() {
                adState = 1;
                if (adListener != null) {
                    adListener.onADPresent();
                }
            }


            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onADClicked();
                }
            }
        });
    }

    @Override
    public void show() {
        if (sdkAd != null) {
            sdkAd.showAd();
        }
    }

    @Override
    public void load() {
        // A request is sent only in state 0; in state 1 nothing happens, and in state 2 only a
        // recorded checkError is reported.
        if (sdkAd != null && adState == 0) {
            sdkAd.requestSplashAd();
        } else if (adState == 2 && checkError != null) {
            // The check failed in SplashAdView's constructor, before the extend callback was set.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO).setSuccess(false)
                    .setCode(checkError.getErrorCode()).setError(checkError.getErrorMsg()));
        }
    }

    /**
     * 设置扩展接口
     */
    @Override
    public void setExtendCallback(IExtendCallback callback) {
        super.setExtendCallback(callback);
        if (sdkAd != null) {
            sdkAd.setExtendCallback(callback);
        }
    }

    @Override
    public void setReqId(String reqId) {
        // Only the view receives the request id; the base wrapper's own setReqId is not called.
        if (sdkAd != null) {
            sdkAd.setReqId(reqId);
        }
    }
}
