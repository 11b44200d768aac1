/*
 * A wrapper that never requests anything: the constructor builds an AdError from the given code
 * and message, and every loadAd call reports that same error to the listener's onNoAD.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.util.VADLog;

public class EmptyNativeAd extends BaseNativeAdWrap {
    private AdError error;

    public EmptyNativeAd(Activity activity, NativeAdParams params, NativeAdListener nativeAdListener, String errorMsg, int errorCode) {
        super(activity, params, nativeAdListener);
        VADLog.d("EmptyNativeAd", "vivoPosID:" + params.getPositionId());
        this.error = new AdError(errorCode, errorMsg, null, null);
    }

    public void loadAd() {
        notifyAdFailed(this.error);
    }
}
