package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.stub.PlaceholderView;

/**
 * Stand-in for the TT ad SDK's TTSplashAd, written from this project's callers only.
 * getSplashView() is a full-size placeholder. Once attached it reports onAdShow and counts down
 * SHOW_SECONDS, then onAdTimeOver; its skip control ends it with onAdSkip; a tap reports onAdClicked
 * (the countdown goes on). Detaching the view stops the countdown silently.
 */
public class TTSplashAd {
    private static final int SHOW_SECONDS = 5;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlaceholderView view;
    private final TextView skip;
    private AdInteractionListener listener;
    private int secondsLeft = SHOW_SECONDS;
    private boolean finished;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (finished || !view.isAttachedToWindow()) {
                return;
            }
            secondsLeft--;
            if (secondsLeft <= 0) {
                finish(false);
            } else {
                skip.setText("skip " + secondsLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    TTSplashAd(Context context, String posId) {
        view = new PlaceholderView(context, PlaceholderView.TT_COLOR, "TT ad " + posId, this::onShow, this::onClick);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skip = view.addCornerControl("skip " + secondsLeft, () -> finish(true));
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void onShow() {
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
        handler.postDelayed(tick, 1000);
    }

    private void onClick() {
        if (listener != null) {
            listener.onAdClicked(view, 0);
        }
    }

    private void finish(boolean skipped) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(tick);
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
