package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import com.qq.e.comm.util.AdError;
import com.vivo.stub.PlaceholderView;
import com.vivo.stub.StubSwitch;

/**
 * Stand-in for the GDT ad SDK's UnifiedInterstitialAD, written from this project's callers only.
 * loadAD() answers on the main thread (onADReceive, or onNoAD while StubSwitch.gdtNoAd is set).
 * show() puts the placeholder in a Dialog over the activity, once per load: onADOpened when shown,
 * onADExposure when attached, onADClicked when tapped, onADClosed when its close control (or back)
 * dismisses it.
 */
public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final boolean noAd = StubSwitch.gdtNoAd;
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (noAd) {
                listener.onNoAD(AdError.noAd());
            } else {
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    /** Ignored unless an ad has been received and not shown yet. */
    public void show(Activity activity) {
        if (destroyed || !loaded) {
            return;
        }
        loaded = false;
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PlaceholderView ad = new PlaceholderView(activity, PlaceholderView.GDT_COLOR, "GDT ad " + posId,
                listener::onADExposure, listener::onADClicked);
        ad.addCornerControl("×", d::dismiss);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
        d.setContentView(ad, new ViewGroup.LayoutParams(side, side));
        d.setOnDismissListener(x -> listener.onADClosed());
        dialog = d;
        d.show();
        listener.onADOpened();
    }

    /** Drops a pending answer and closes a showing ad without reporting onADClosed. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
