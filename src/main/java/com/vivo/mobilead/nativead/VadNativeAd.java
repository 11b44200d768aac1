/*
 * Native-ad source that loads through NativeAdLoader but holds results back. Loaded responses are
 * appended to a list and reach the caller's listener only when notifyAdLoaded is called, as
 * UnionNativeAd does for the winning source. Clicks pass straight through and no-ad results are
 * dropped. The extend callback and reqId go to the loader rather than the base class.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeAdLoader;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.listener.IExtendCallback;

import java.util.ArrayList;
import java.util.List;

public class VadNativeAd extends BaseNativeAdWrap {
    private static final String TAG = VadNativeAd.class.getSimpleName();
    private NativeAdLoader adLoader;
    private final List<NativeResponse> responses;

    public VadNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        super(activity, params, listener);
        this.responses = new ArrayList<>();
        adLoader = new NativeAdLoader(activity, params, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> nativeResponseList) {
                // Cached until the union worker picks this source
                responses.addAll(nativeResponseList);
            }

            @Override
            public void onNoAD(AdError adError) {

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

    // Delivers the cached responses; the passed list is ignored
    @Override
    public void notifyAdLoaded(List<NativeResponse> responseList) {
        super.notifyAdLoaded(responses);
    }

    @Override
    public void setExtendCallback(IExtendCallback callback) {
        // The callback is passed only to the loader and never reaches super; without a loader it
        // is dropped.
        if (adLoader != null) {
            adLoader.setExtendCallback(callback);
        }
    }

    @Override
    public void setReqId(String reqId) {
        if (adLoader != null) {
            adLoader.setReqId(reqId);
        }
    }

}
