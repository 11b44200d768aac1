package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.util.VADLog;

/**
 * Wrapper whose loadAd always fails with the error built in the constructor.
 */
public class EmptyNativeAd extends BaseNativeAdWrap {
    private AdError error;

    public EmptyNativeAd(Activity activity, NativeAdParams params, NativeAdListener nativeAdListener, String place, int placeHolder) {
        super(activity, params, nativeAdListener);
        VADLog.d("EmptyNativeAd", "vivoPosID:" + params.getPositionId());
        // placeHolder becomes the error code and place the message.
        this.error = new AdError(placeHolder, place, null, null);
    }

    public void loadAd() {
        notifyAdFailed(this.error);
    }
}
