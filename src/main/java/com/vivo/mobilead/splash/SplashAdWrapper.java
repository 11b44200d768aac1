/*
 * Wraps a SplashAdView and relays its callbacks to the caller's listener while recording progress
 * in adState: 1 once the ad is presented, 2 once it fails. load issues a request only while
 * adState is 0. It then registers a callback that shows the ad when the splash load ends, so
 * displaying is driven by that callback rather than called directly.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdCallback;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.ad.splash.SplashAdView;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.util.VOpenLog;

public class SplashAdWrapper extends BaseSplashAdWrap {

    private static final String TAG = SplashAdWrapper.class.getSimpleName();

    private SplashAdView sdkAd;

    public SplashAdWrapper(Activity activity, ViewGroup container, SplashAdParams params, SplashAdListener listener) {
        super(activity, container, params, listener);
        // The inner listener captures the constructor's listener argument; each relay checks it
        // for null, so a null listener is allowed.
        sdkAd = new SplashAdView(activity, container, params, new SplashAdListener() {
            @Override
            public void onADDismissed() {
                if (listener != null) {
                    listener.onADDismissed();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // Marked failed and the caller told even for a null error, which reaches it as
                // an unknown one.
                adState = 2;
                if (error != null) {
                    VOpenLog.w(TAG, "no ad: " + error.getErrorCode() + "  " + error.getErrorMsg());
                }
                if (listener != null) {
                    listener.onNoAD(error != null ? error : new AdError(ErrorMsg.ERROR_UNKNOWN_CODE, ErrorMsg.ERROR_UNKNOWN, null, null));
                }
            }

            @Override
            public void onADPresent() {
                // Presenting moves adState off 0, so later load calls do nothing.
                adState = 1;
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
        });
    }

    @Override
    public void load() {
        // Requests only while adState is 0; once the ad is presented (1) or has failed (2),
        // repeated calls are no-ops.
        if (sdkAd != null && adState == 0) {
            sdkAd.requestSplashAd();
            // Showing waits for onSplashEnd instead of happening straight after the request.
            sdkAd.setLoadCallback(new SplashAdCallback() {
                @Override
                public void onSplashEnd() {
                    sdkAd.showAd();
                }
            });
        }
    }
}
