/*
 * Abstract base for native ad wrappers. It keeps the caller's listener and params and passes the
 * position id up to BaseAdWrap, leaving loadAd to subclasses. Subclasses report results through
 * the notify methods, and each one forwards only when a listener was supplied, so a null listener
 * drops every event.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.BaseAdWrap;
import com.vivo.mobilead.util.VADLog;

import java.util.List;

public abstract class BaseNativeAdWrap extends BaseAdWrap {

    protected NativeAdListener listener;
    protected NativeAdParams params;

    public BaseNativeAdWrap(Activity activity, NativeAdParams params, NativeAdListener listener) {
        // params must be non-null, because its position id is read before any field is set.
        super(activity, params.getPositionId(), null);
        this.listener = listener;
        this.params = params;
    }

    public abstract void loadAd();

    public void notifyAdLoaded(List<NativeResponse> responseList) {
        if (listener != null) {
            listener.onADLoaded(responseList);
        }
    }

    protected void notifyAdFailed(AdError adError) {
        // Only the log line needs a non-null error; a null error is still passed to onNoAD.
        if (adError != null) {
            VADLog.d("BaseNativeAdWrap", "AdFailure:" + adError);
        }
        if (listener != null) {
            listener.onNoAD(adError);
        }
    }

    protected void notifyAdClicked(NativeResponse nativeResponse) {
        if (listener != null) {
            listener.onClick(nativeResponse);
        }
    }
}
