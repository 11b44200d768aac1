/*
 * Tests how an interstitial load picks among the own VIVO source and the TT and GDT stub SDKs,
 * using positions whose order the stub server sets. StubSwitch flags make TT or GDT answer with no
 * ad; they are static, so tearDown clears them before the next test. The listener counts onAdReady
 * and keeps the last failure, and every success case requires exactly one ready. winner() shows
 * the loaded ad and reads the shown source's toast, such as "tt ad" or "vivo ad".
 */
package com.vivo.mobilead.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.stub.StubSwitch;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The union rules, through the interstitial union wrap; the winner shows as TestToast's text. */
@RunWith(RobolectricTestRunner.class)
public class UnionWorkerTest {
    private AdServerStub server;
    private Activity activity;
    /**
     * Number of onAdReady calls; a second ready for the same load breaks the checks for exactly 1.
     */
    private int ready;
    /**
     * Last error passed to onAdFailed; null while none has come.
     */
    private VivoAdError failure;
    private final IAdListener listener = new IAdListener() {
        @Override public void onAdReady() { ready++; }
        @Override public void onAdShow() { }
        @Override public void onAdClick() { }
        @Override public void onAdClosed() { }
        @Override public void onAdFailed(VivoAdError e) { failure = e; }
    };

    @Before
    public void setUp() {
        server = Waits.server();
        Waits.init();
        activity = Waits.activity();
    }

    @After
    public void tearDown() {
        StubSwitch.ttNoAd = false;
        StubSwitch.gdtNoAd = false;
        server.stop();
    }

    private VivoInterstitialAd load(String positionId) {
        VivoInterstitialAd ad = new VivoInterstitialAd(activity, new InterstitialAdParams.Builder(positionId).build(), listener);
        ad.load();
        return ad;
    }

    private String winner(VivoInterstitialAd ad) {
        ad.showAd();
        // Runs what showAd posted on the main looper so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void ownPriorityPutsTtFirstAndTtWins() { // pos_interstitial_tt: showPriority [TT, VIVO]
        VivoInterstitialAd ad = load("pos_interstitial_tt");
        // Waits for exactly one ready; a count that has already passed 1 also makes this wait
        // fail.
        assertTrue(Waits.until(() -> ready == 1, 5000));
        assertEquals("tt ad", winner(ad));
    }

    @Test
    public void ttFailsSoVivoWins() {
        // The TT stub now answers onError, so the next source in the order serves.
        StubSwitch.ttNoAd = true;
        VivoInterstitialAd ad = load("pos_interstitial_tt");
        assertTrue(Waits.until(() -> ready == 1, 5000));
        assertEquals("vivo ad", winner(ad));
    }

    @Test
    public void silentOwnServerBlocksUntilTimeoutThenFirstSuccessWins() {
        server.setSilent(true);
        VivoInterstitialAd ad = load("pos_interstitial"); // units VIVO, TT, GDT; VIVO never answers
        // The condition is never true, so this is a 300 ms real-time pause that keeps draining the
        // main looper, letting the TT and GDT answers arrive.
        Waits.until(() -> false, 300); // TT and GDT have answered by now
        // Their successes are held back while the own source is still pending.
        assertEquals(0, ready);
        // Moving the looper clock 3 s fires the wait limit; the earliest success, TT, is then
        // reported as ready once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // the interstitial timeout
        assertEquals(1, ready);
        assertEquals("tt ad", winner(ad));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000)); // late own-ad timeout changes nothing
        assertEquals(1, ready);
        // No failure reaches the app even though the own source never answered.
        assertEquals(null, failure);
    }

    @Test
    public void everySourceFailsAndTheAppGetsTheOwnError() {
        StubSwitch.ttNoAd = true;
        StubSwitch.gdtNoAd = true;
        load("pos_interstitial_badimg"); // own ad's image 404s: 105, unlike the fallback's 108
        // Waits up to 5 s for onAdFailed.
        assertTrue(Waits.until(() -> failure != null, 5000));
        // The app gets the own ad's code rather than one from a fallback.
        assertEquals(Constants.ErrorCode.ERROR_AD_MD_LOAD, failure.getErrorCode());
        // No source ever became ready.
        assertEquals(0, ready);
    }
}
