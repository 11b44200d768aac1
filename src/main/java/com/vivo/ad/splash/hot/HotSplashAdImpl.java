/*
 * Shows a splash ad whose data and prepared images come from a HotSplashManager.HotSplashAd
 * provider instead of being requested. showAd attaches the base class's root layout to the
 * container, takes the ad data from the provider, and picks a layout: a content layout for app and
 * RPK ads, or a full background image for other ads. It then reports success through the hot
 * listener. The countdown and show handling start from a one-shot pre-draw listener set in the
 * constructor, so they run on the first frame after the layout is attached. Widget clicks are
 * passed to the base class's click handling with the current ad data.
 */
package com.vivo.ad.splash.hot;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.splash.SplashAdView;
import com.vivo.ad.view.TouchButton;
import com.vivo.ad.view.TouchFrameLayout;
import com.vivo.mobilead.manager.HotSplashManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.ErrorMsg;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.util.VADLog;

import java.util.List;

public class HotSplashAdImpl extends SplashAdView {

    /**
     * Kept with its own type so showAd can call onHotSplashSuccess; the base class receives the
     * same object as its listener.
     */
    private HotSplashAdListener hotSplashListener;
    /**
     * Supplies the ad data, bitmap, colour and drawables that showAd uses.
     */
    private HotSplashManager.HotSplashAd adProvider;

    public HotSplashAdImpl(Activity activity, ViewGroup container, SplashAdParams adParams,
                           final HotSplashManager.HotSplashAd adProvider, HotSplashAdListener hotSplashListener) {
        super(activity, container, adParams,hotSplashListener);
        this.hotSplashListener = hotSplashListener;
        this.adProvider = adProvider;
        if (adRootLayout != null) {
            // Fires on the first pre-draw after the layout is attached and then removes itself, so
            // the countdown and show handling run once. Drawing happens on a later pass, so
            // adItemData has already been set from the provider in showAd by then.
            adRootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    startCountdown();
                    handleShow(adItemData);
                    adRootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

        }
    }

    /**
     * Nothing is fetched or requested here, because showAd takes its ad data from adProvider.
     */
    @Override
    protected void fetchADSuccess(List<ADItemData> ad) {
        //do nothing
    }

    @Override
    public void requestSplashAd() {
    }

    @Override
    public void showAd() {
        // With no root layout nothing can be shown. The error carries the token and show priority
        // of any ad data already held; otherwise the token is empty and the priority is null.
        if (adRootLayout == null){
            String token = "";
            int[] showPriority = null;
            if (adItemData != null){
                token = adItemData.getToken();
                showPriority = adItemData.getShowPriority();
            }
            handleNoAd(new AdError(ErrorMsg.ERROR_UNKNOWN_CODE, ErrorMsg.ERROR_UNKNOWN,token,showPriority));
            return;
        }
        container.addView(adRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The provider's data replaces adItemData only after the layout is added, and every later
        // step reads it without a null check.
        adItemData = adProvider.getAdData();
        adRootLayout.setVisibility(View.VISIBLE);

        AdMaterial material = adItemData.getAdMaterial();
        if (adItemData.isAppAd() || adItemData.isRpkAd()) {
            backgroundLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // Self-rendered material shows text over a mask image, tinted from the provider's
            // bitmap and colour. The title and description go through getFitString with limits of
            // 8 and 15.
            if (adItemData.getMaterialType() == Constants.MaterialType.SELF_RENDER_TYPE) {
                textContainer.setVisibility(View.VISIBLE);
                maskImage.setVisibility(View.VISIBLE);
                materialImage.setVisibility(View.GONE);
                applyMaterialColors(adProvider.getBitmap(), adProvider.getColor());
                titleText.setText(getFitString(material.getTitle(), 8));
                descText.setText(getFitString(material.getDescription(), 15));
                maskImage.setImageDrawable(adProvider.getDrawable());

                if (adParams.getSplashOrientation() == Configuration.ORIENTATION_LANDSCAPE){
                    updateDetailText();
                }
            } else {
                textContainer.setVisibility(View.GONE);
                maskImage.setVisibility(View.GONE);
                materialImage.setVisibility(View.VISIBLE);
                materialImage.setImageBitmap(adProvider.getBitmap());

                // In portrait, the provider's state drawable replaces the action button background
                // when present. In landscape, only the detail text is refreshed.
                if (adParams.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    if (adProvider.getStateDrawable() != null) {
                        actionButton.setBackground(adProvider.getStateDrawable());
                    }
                } else if (adParams.getSplashOrientation() == Configuration.ORIENTATION_LANDSCAPE){
                    updateDetailText();
                }
            }
        } else {
            // Ads that are neither app nor RPK show only the provider's bitmap as a full
            // background.
            backgroundLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            backgroundImage.setImageBitmap(adProvider.getBitmap());
        }

        addTagViews(adItemData);

        // The listener receives the container, which now holds the visible root layout.
        hotSplashListener.onHotSplashSuccess(container);
    }

    @Override
    protected int getSplashType() {
        return Constants.SplashType.HOT;
    }

    @Override
    public void onWidgetClick(View view,int rawx,int rawy,int curx, int cury,boolean isClickButton) {
        VADLog.d("HotSplashAdImpl", "ad click:" + curx + " " + cury + " " + rawx + " " + rawy);
        // The button flag passed on comes from the view's type (true for TouchButton or
        // TouchFrameLayout), not from isClickButton.
        handleClick(adItemData, rawx, rawy, curx, cury,
                (view instanceof TouchButton) || (view instanceof TouchFrameLayout));
    }
}
