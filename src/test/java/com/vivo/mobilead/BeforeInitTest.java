/*
 * Uses the splash and interstitial ads without any SDK init and checks the failure each one
 * reports. The splash adds its view to the activity's decor as soon as it is built and removes it
 * on close. The interstitial fails without ever becoming ready. No server is started in this
 * class.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.test.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Before VivoAdManager.init there is no config: the splash and interstitial fail with code 1. */
@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {

    @Test
    public void splashFailsWithCodeOneAndCloseRemovesTheSplash() {
        Activity activity = Waits.activity();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count before construction, so the splash view that gets added can be found by
        // index.
        int before = decor.getChildCount();
        final AdError[] error = new AdError[1];
        VivoSplashAd splashAd = new VivoSplashAd(activity, new SplashAdListener() {
            @Override public void onADPresent() { }
            @Override public void onADClicked() { }
            @Override public void onADDismissed() { }
            @Override public void onNoAD(AdError adError) { error[0] = adError; }
        }, new SplashAdParams.Builder("pos_splash").build());
        // Building VivoSplashAd alone adds exactly one child, placed after the existing ones.
        assertEquals(before + 1, decor.getChildCount());
        View splash = decor.getChildAt(before);

        splashAd.loadAd();
        // The result of until is ignored here; assertNotNull below is what reports a timeout.
        Waits.until(() -> error[0] != null, 2000);

        assertNotNull(error[0]);
        assertEquals(1, error[0].getErrorCode());
        assertEquals("mediaId or positionId is null", error[0].getErrorMsg());
        // close detaches the splash view and returns the decor to its earlier child count.
        splashAd.close();
        assertNull(splash.getParent());
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void interstitialFailsWithCodeOne() {
        Activity activity = Waits.activity();
        final VivoAdError[] error = new VivoAdError[1];
        // Must stay false, because onAdReady may not fire on a failed load.
        final boolean[] ready = new boolean[1];
        VivoInterstitialAd ad = new VivoInterstitialAd(activity,
                new InterstitialAdParams.Builder("pos_interstitial").build(), new IAdListener() {
            @Override public void onAdReady() { ready[0] = true; }
            @Override public void onAdShow() { }
            @Override public void onAdClick() { }
            @Override public void onAdClosed() { }
            @Override public void onAdFailed(VivoAdError adError) { error[0] = adError; }
        });
        ad.load();
        Waits.until(() -> error[0] != null, 2000);

        assertNotNull(error[0]);
        assertEquals(1, error[0].getErrorCode());
        assertFalse(ready[0]);
        // Only checks that the message names mediaId, whereas the splash test compares the whole
        // message.
        assertTrue(error[0].getErrorMsg().contains("mediaId"));
    }
}
