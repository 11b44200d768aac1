/*
 * Drives one interstitial through load, show, click and close. The result of fetchAd arrives in
 * onOwnAdLoaded or onOwnAdFailed, which store the ad and notify both the app callback and the
 * extend listener. showAd builds the dialog from the first cached image and reports the show. Taps
 * on the image come back through onWidgetClick, and the close control or Back end in close(). The
 * fields adItemData, dialog, clicked and closed carry this state between calls, so one instance
 * serves a single ad shown once.
 */
package com.vivo.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.view.OnADWidgetClickListener;
import com.vivo.ad.view.TouchImageView;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;

import java.util.List;

/**
 * The own-server interstitial: loadAd() fetches the ad and its image; showAd() shows it in a
 * dialog over the activity with its ad marks and a close control.
 */
public class InterstitialAdImpl extends BaseInterstitialAd implements OnADWidgetClickListener {

    private final Activity activity;
    private final InterstitialAdCallback callback;
    /**
     * Null until onOwnAdLoaded runs; showAd and the click path read it.
     */
    private ADItemData adItemData;
    /**
     * Set once the dialog is built; from then on a non-null value makes later showAd calls return
     * at once.
     */
    private Dialog dialog;
    /**
     * Limits the third-party click report to the first click, while every click still gets the
     * internal report and the callback.
     */
    private boolean clicked;
    /**
     * Set by close(); afterwards clicks are ignored and close() does nothing again.
     */
    private boolean closed;

    public InterstitialAdImpl(Activity activity, InterstitialAdParams params, InterstitialAdCallback callback) {
        super(activity, params);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void loadAd() {
        fetchAd(Constants.AdType.AD_INTERSTITIAL);
    }

    @Override
    protected void onOwnAdLoaded(ADItemData ad) {
        adItemData = ad;
        callback.onAdReceive();
        notifyExtendSuccess(ad);
    }

    @Override
    protected void onOwnAdFailed(AdError error) {
        callback.onNoAd(error);
        notifyExtendFailure(error);
    }

    /** Shows the loaded ad once; does nothing before it is loaded or after it was shown. */
    @Override
    public void showAd() {
        if (adItemData == null || dialog != null || activity.isFinishing()) {
            return;
        }
        List<String> urls = adItemData.getAdMaterial() == null ? null : adItemData.getAdMaterial().getImageUrls();
        // Takes only the first image URL and asks the MaterialHelper cache for its bitmap; an
        // empty list or a missing bitmap falls into the onNoAd branch below.
        Bitmap bitmap = urls == null || urls.isEmpty() ? null : MaterialHelper.from().getBitmap(urls.get(0));
        // This failure leaves dialog null, so showAd can be called again later and will look up
        // the bitmap again.
        if (bitmap == null) {
            callback.onNoAd(new AdError(Constants.ErrorCode.ERROR_AD_MD_LOAD, "the ad material is null",
                    adItemData.getToken(), adItemData.getShowPriority()));
            return;
        }
        FrameLayout root = new FrameLayout(activity);
        TouchImageView image = new TouchImageView(activity);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(bitmap);
        image.setOnADWidgetClickListener(this);
        // The image is four fifths of the shorter screen side, e.g. 1080x2340 gives 864; the -2
        // height (WRAP_CONTENT) with adjustViewBounds lets the height follow the bitmap.
        int width = Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight()) * 4 / 5;
        root.addView(image, new FrameLayout.LayoutParams(width, -2));
        LinearLayout tags = new LinearLayout(activity);
        tags.setGravity(Gravity.CENTER_VERTICAL);
        tags.setBackgroundColor(Color.parseColor("#26000000"));
        if (ViewUtils.isAddTagToContainer(activity, adItemData.getAdLogo(), adItemData.getAdText(), adItemData.getTag(), tags)) {
            root.addView(tags, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START));
        }
        TextView close = new TextView(activity);
        close.setText("×");
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the glyph is 20dp.
        close.setTextSize(1, 20);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#66000000"));
        // If dp2px gives 18 for 6dp, the control gets 36 px at each side and 9 px below.
        int pad = DensityUtils.dp2px(activity, 6);
        close.setPadding(pad * 2, 0, pad * 2, pad / 2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // getWindow can return null, hence the check; the transparent background removes the
        // dialog frame around root.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back closes it like the close control.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                close();
            }
        });
        // The callbacks and show reports run only after show() returns, so they follow a dialog
        // that was actually put up.
        dialog.show();
        callback.onAdOpened();
        callback.onAdExposure();
        reportAdShow(adItemData, Constants.AdType.AD_INTERSTITIAL, 1, 1);
        reportAdThirdPartyEvent(adItemData, Constants.AdEventType.SHOW);
    }

    @Override
    public void onWidgetClick(View view, int rawX, int rawY, int x, int y, boolean isClickButton) {
        // Taps arriving after close() are dropped, so no click is reported for a dismissed ad.
        if (closed) {
            return;
        }
        // Direct download needs app info whose auto-download flag is set and a tap on the button;
        // a tap elsewhere on the image gives false.
        boolean canDirectDL = adItemData.getNormalAppInfo() != null && adItemData.getNormalAppInfo().isAutoDownLoad(isClickButton);
        dealClick(adItemData, canDirectDL);
        reportAdClick(adItemData, isClickButton, rawX, rawY, x, y);
        if (!clicked) {
            clicked = true;
            reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, rawX, rawY, x, y, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE, Constants.DEFAULT_COORDINATE);
        }
        callback.onAdClicked();
    }

    private void close() {
        // Back and the close control can both reach here; the flag makes the dismissal, the close
        // report and onAdClosed happen once.
        if (closed) {
            return;
        }
        closed = true;
        dialog.dismiss();
        ReportUtil.reportAdClosed(adItemData, 1, -1, Constants.CloseType.INTERSITIAL_CLOSE, mPositionId, mRequestID);
        callback.onAdClosed();
    }
}
