/*
 * Base for each interstitial wrapper: it keeps the typed parameters next to the base wrapper state
 * and requires subclasses to supply loading and showing.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;

import com.vivo.mobilead.BaseAdWrap;
import com.vivo.mobilead.listener.IAdListener;

public abstract class InterstitialAdWrap extends BaseAdWrap {
    /**
     * Held here because the base constructor receives only the position id, not the whole
     * parameter object.
     */
    protected InterstitialAdParams adParams;

    public InterstitialAdWrap(Activity activity, InterstitialAdParams params, IAdListener listener) {
        super(activity, params.getPositionId(), listener);
        adParams = params;
    }

    @Override
    public void notifyAdReady() {
        super.notifyAdReady();
    }

    public abstract void showAd();

    protected abstract void loadAd();
}
