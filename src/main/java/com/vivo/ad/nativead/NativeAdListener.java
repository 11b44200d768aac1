/*
 * Receives a native load as a list of responses, a failure, or a tap.
 */
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

public interface NativeAdListener {

    void onADLoaded(List<NativeResponse> nativeResponseList);

    void onNoAD(AdError adError);

    void onClick(NativeResponse nativeResponse);
}
