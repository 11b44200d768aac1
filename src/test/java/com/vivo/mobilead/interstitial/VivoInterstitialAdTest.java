/*
 * Checks the interstitial ad shown as a Dialog. showAd before onAdReady opens nothing. After ready
 * it opens a dialog, where a tap on the image and the × close fire click and closed. When the own
 * source has no ad for pos_noown, the TT source is shown instead, recognised by its
 * PlaceholderView colour, and no failure is reported.
 */
package com.vivo.mobilead.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.vivo.ad.view.TouchImageView;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.stub.PlaceholderView;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VivoInterstitialAdTest {
    private AdServerStub server;
    private Activity activity;
    private final int[] calls = new int[5]; // ready, show, click, closed, failed
    private final IAdListener listener = Waits.counting(calls);

    @Before
    public void setUp() {
        server = Waits.server();
        Waits.init();
        activity = Waits.activity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ownAdIsShownAsDialogTappedAndClosed() {
        VivoInterstitialAd ad = new VivoInterstitialAd(activity,
                new InterstitialAdParams.Builder("pos_interstitial").build(), listener);
        ad.showAd(); // before ready: nothing
        // No dialog has been shown yet in this test, so the latest dialog is null.
        assertEquals(null, ShadowDialog.getLatestDialog());
        ad.load();
        assertTrue(Waits.until(() -> calls[0] == 1, 5000));
        ad.showAd();
        // The dialog is read straight after showAd, so showing the own ad needs no waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        Waits.find(root, v -> v instanceof TouchImageView).performClick();
        Waits.text(root, "×"::equals).performClick();
        assertFalse(dialog.isShowing());
        // One each of ready, show, click and closed, with no failure.
        assertEquals("[1, 1, 1, 1, 0]", Arrays.toString(calls));
    }

    @Test
    public void ttWinsWhenOwnAdFailsAndShowsItsAd() {
        VivoInterstitialAd ad = new VivoInterstitialAd(activity,
                new InterstitialAdParams.Builder("pos_noown").build(), listener);
        ad.load();
        assertTrue(Waits.until(() -> calls[0] == 1, 5000));
        ad.showAd();
        // TT's onAdShow arrives later, so it is awaited before the dialog is searched.
        assertTrue(Waits.until(() -> calls[1] == 1, 3000));
        View tt = Waits.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof PlaceholderView && ((ColorDrawable) v.getBackground()).getColor() == PlaceholderView.TT_COLOR);
        assertNotNull(tt);
        // The own source failing is never passed to the app as onAdFailed.
        assertEquals(0, calls[4]);
    }
}
