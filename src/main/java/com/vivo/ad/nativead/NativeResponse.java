/*
 * The app's handle on one native ad: the texts and image URLs to draw it, and registerView to hand
 * back the view that shows it.
 */
package com.vivo.ad.nativead;

import android.view.View;

import java.util.List;

/**
 * One native (feed) ad as the app renders it: its texts and image URLs, and the view that shows it.
 */
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgUrl();

    /**
     * The app's view showing this ad: the show is reported once when it is shown, and a tap goes
     * through the click handling to NativeAdListener.onClick.
     */
    void registerView(View view);
}
