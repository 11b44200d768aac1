/*
 * Callbacks for one ad's lifecycle: ready, shown, clicked, closed, or failed with a VivoAdError.
 */
package com.vivo.mobilead.listener;

import com.vivo.mobilead.model.VivoAdError;

/** App listener for banner and interstitial ads. */
public interface IAdListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClosed();

    void onAdFailed(VivoAdError vivoAdError);
}
