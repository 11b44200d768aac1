package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.vivo.stub.PlaceholderView;
import com.vivo.stub.StubSwitch;

/**
 * Stand-in for the GDT ad SDK's UnifiedBannerView, written from this project's callers only.
 * loadAD() answers on the main thread: onADReceive with a placeholder filling this view, or
 * onNoAD while StubSwitch.gdtNoAd is set. The placeholder reports onADExposure when first attached,
 * onADClicked when tapped and onADClosed from its close control.
 */
public class UnifiedBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** The placeholder does not rotate, so the refresh interval has no effect. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        final boolean noAd = StubSwitch.gdtNoAd;
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (noAd) {
                listener.onNoAD(AdError.noAd());
                return;
            }
            PlaceholderView ad = new PlaceholderView(getContext(), PlaceholderView.GDT_COLOR, "GDT ad " + posId,
                    listener::onADExposure, listener::onADClicked);
            ad.addCornerControl("×", listener::onADClosed);
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onADReceive();
        });
    }

    /** Drops a pending answer and removes the placeholder. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
