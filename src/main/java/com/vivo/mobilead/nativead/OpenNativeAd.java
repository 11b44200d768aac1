/*
 * Wraps a NativeAdLoader built in the constructor and relays its three callbacks through the base
 * notify methods, so the caller's listener sees loads, failures and clicks unchanged. The loader
 * is given an inner listener rather than the caller's own, so failures can be logged with their
 * code and message before they are forwarded.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeAdLoader;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.util.VOpenLog;

import java.util.List;

public class OpenNativeAd extends BaseNativeAdWrap {
    private static final String TAG = OpenNativeAd.class.getSimpleName();
    private NativeAdLoader adLoader;

    public OpenNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        super(activity, params, listener);
        adLoader = new NativeAdLoader(activity, params, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> nativeResponseList) {
                notifyAdLoaded(nativeResponseList);
            }

            @Override
            public void onNoAD(AdError adError) {
                // The guard covers only the log line; a null error is still forwarded to the
                // caller.
                if (adError != null) {
                    VOpenLog.d(TAG, "no ad:" + adError.getErrorCode() + " " + adError.getErrorMsg());
                }
                notifyAdFailed(adError);
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                notifyAdClicked(nativeResponse);
            }
        });

    }

    @Override
    public void loadAd() {
        if (adLoader != null) {
            adLoader.loadAd();
        }
    }

}
