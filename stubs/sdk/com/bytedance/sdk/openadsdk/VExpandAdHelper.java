package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.stub.StubSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TT ad SDK's VExpandAdHelper (the ad loader from TTAdManager.createAdNative),
 * written from this project's callers only. Every answer is posted to the main thread: the slot's
 * ad count of placeholder ads, or onError(NO_AD_CODE, ...) while StubSwitch.ttNoAd is set.
 */
public class VExpandAdHelper {
    public static final int NO_AD_CODE = 20001;
    private static final String NO_AD_MSG = "no ad";

    public interface VfAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface VneAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface VsAdListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    VExpandAdHelper(Context context) {
        this.context = context;
    }

    /** Feed (native) ads. */
    public void loadVfAd(final AdSlot adSlot, final VfAdListener listener) {
        final boolean noAd = StubSwitch.ttNoAd;
        handler.post(() -> {
            if (noAd) {
                listener.onError(NO_AD_CODE, NO_AD_MSG);
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.adCount); i++) {
                ads.add(new TTFeedAd(adSlot.codeId));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    /** Splash ad. */
    public void loadVsAd(final AdSlot adSlot, final VsAdListener listener) {
        final boolean noAd = StubSwitch.ttNoAd;
        handler.post(() -> {
            if (noAd) {
                listener.onError(NO_AD_CODE, NO_AD_MSG);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, adSlot.codeId));
            }
        });
    }

    /** Interstitial express ads. */
    public void loadViExpressAd(AdSlot adSlot, VneAdListener listener) {
        loadExpress(adSlot, listener, true);
    }

    /** Banner express ads. */
    public void loadVbExpressAd(AdSlot adSlot, VneAdListener listener) {
        loadExpress(adSlot, listener, false);
    }

    private void loadExpress(final AdSlot adSlot, final VneAdListener listener, final boolean interstitial) {
        final boolean noAd = StubSwitch.ttNoAd;
        handler.post(() -> {
            if (noAd) {
                listener.onError(NO_AD_CODE, NO_AD_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, adSlot, interstitial));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
