package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.vivo.stub.PlaceholderView;
import com.vivo.stub.StubSwitch;

/**
 * Stand-in for the GDT ad SDK's SplashAD, written from this project's callers only.
 * fetchAdOnly() answers on the main thread (onADLoaded, or onNoAD while StubSwitch.gdtNoAd is set).
 * showAd(container) adds a full-size placeholder (onADPresent); once attached it reports onADExposure
 * and ticks each second (onADTick) for SHOW_SECONDS, then onADDismissed. The skip control dismisses
 * at once; a tap reports onADClicked (the countdown goes on). Detaching stops the countdown silently.
 */
public class SplashAD {
    private static final int SHOW_SECONDS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean finished;
    private int secondsLeft = SHOW_SECONDS;
    private PlaceholderView ad;
    private TextView skip;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (finished || !ad.isAttachedToWindow()) {
                return;
            }
            secondsLeft--;
            if (secondsLeft <= 0) {
                finish();
            } else {
                skip.setText("skip " + secondsLeft);
                listener.onADTick(secondsLeft * 1000L);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        final boolean noAd = StubSwitch.gdtNoAd;
        handler.post(() -> {
            if (noAd) {
                listener.onNoAD(AdError.noAd());
            } else {
                loaded = true;
                // The placeholder does not expire.
                listener.onADLoaded(Long.MAX_VALUE);
            }
        });
    }

    /** Ignored unless an ad has been fetched and not shown yet. */
    public void showAd(ViewGroup container) {
        if (!loaded || ad != null) {
            return;
        }
        ad = new PlaceholderView(activity, PlaceholderView.GDT_COLOR, "GDT ad " + posId, this::onExposure, listener::onADClicked);
        skip = ad.addCornerControl("skip " + secondsLeft, this::finish);
        listener.onADPresent();
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onExposure() {
        listener.onADExposure();
        listener.onADTick(secondsLeft * 1000L);
        handler.postDelayed(tick, 1000);
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(tick);
        listener.onADDismissed();
    }
}
