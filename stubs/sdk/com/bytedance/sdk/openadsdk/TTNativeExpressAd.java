package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.vivo.stub.PlaceholderView;

/**
 * Stand-in for the TT ad SDK's TTNativeExpressAd (banner and interstitial), written from this
 * project's callers only. render() answers on the main thread with the placeholder view
 * (onRenderSuccess); the view reports onAdShow when first attached and onAdClicked when tapped.
 * Banner: its close control calls the dislike callback. Interstitial: showInteractionExpressAd shows
 * it in a Dialog whose close control dismisses it (onAdDismiss).
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context context;
    private final AdSlot slot;
    private final boolean interstitial;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private PlaceholderView view;
    private Dialog dialog;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, boolean interstitial) {
        this.context = context;
        this.slot = slot;
        this.interstitial = interstitial;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is not used and no dislike dialog appears: the corner control calls
     * onSelected(0, "close") directly, whereas the TT SDK first shows a dislike dialog over that
     * activity and reports the option the user picks.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** The placeholder does not rotate, so the banner's slide interval has no effect. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /**
     * Rendering here always succeeds and onRenderFail is never called, whereas the TT SDK reports
     * a failed render through it.
     */
    public void render() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            // Express size is in dp; a height of 0 means "fit", which the placeholder makes square.
            float w = slot.expressWidthDp;
            float h = slot.expressHeightDp > 0 ? slot.expressHeightDp : w;
            if (view == null) {
                float density = context.getResources().getDisplayMetrics().density;
                view = new PlaceholderView(context, PlaceholderView.TT_COLOR, "TT ad " + slot.codeId,
                        () -> {
                            if (listener != null) listener.onAdShow(view, 0);
                        },
                        () -> {
                            if (listener != null) listener.onAdClicked(view, 0);
                        });
                view.setMinimumWidth(Math.round(w * density));
                view.setMinimumHeight(Math.round(h * density));
                view.addCornerControl("×", () -> {
                    if (interstitial) {
                        if (dialog != null) dialog.dismiss();
                    } else if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "close");
                    }
                });
            }
            if (listener != null) {
                listener.onRenderSuccess(view, w, h);
            }
        });
    }

    /** Shows a rendered interstitial in a Dialog over the activity; ignored before render or while showing. */
    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || view == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(view.getMinimumWidth(), view.getMinimumHeight()));
        dialog.setOnDismissListener(d -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        dialog.show();
    }

    /** Drops pending answers and closes a showing interstitial without reporting a dismiss. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
