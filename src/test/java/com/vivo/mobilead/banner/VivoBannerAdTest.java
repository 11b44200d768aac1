/*
 * Tests the banner flow. A VivoBannerAd view is added to a layout inside the activity, the SDK
 * loads from the test server, and Waits.counting tallies the callbacks in calls. The static
 * StubSwitch flags make a source answer with no ad so that another source's view is shown;
 * tearDown resets them so they do not carry into later tests. Refresh timing and GdtBannerAd's
 * load behaviour are covered too.
 */
package com.vivo.mobilead.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ad.banner.BannerAdView;
import com.vivo.ad.view.TouchImageView;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.stub.PlaceholderView;
import com.vivo.stub.StubSwitch;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VivoBannerAdTest {
    private AdServerStub server;
    private Activity activity;
    private FrameLayout layout;
    private final int[] calls = new int[5]; // ready, show, click, closed, failed
    private final IAdListener listener = Waits.counting(calls);

    @Before
    public void setUp() {
        server = Waits.server();
        Waits.init();
        activity = Waits.activity();
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
    }

    @After
    public void tearDown() {
        StubSwitch.ttNoAd = false;
        StubSwitch.gdtNoAd = false;
        server.stop();
    }

    @Test
    public void ownAdWinsIsShownTappedAndClosed() {
        VivoBannerAd ad = new VivoBannerAd(activity, new BannerAdParams.Builder("pos_banner").build(), listener);
        layout.addView(ad.getAdView());
        // The banner view is searched for only once onAdShow has been counted.
        assertTrue(Waits.until(() -> calls[1] == 1, 5000));
        View banner = Waits.find(layout, v -> v instanceof BannerAdView);
        assertNotNull(banner);
        assertTrue(banner.isShown());
        // A tap on the image, then on the × text, gives one each of ready, show, click and closed,
        // with no failure.
        Waits.find(banner, v -> v instanceof TouchImageView).performClick();
        Waits.text(banner, "×"::equals).performClick();
        assertEquals("[1, 1, 1, 1, 0]", java.util.Arrays.toString(calls));
        assertFalse(banner.isShown());
        ad.destroy();
    }

    @Test
    public void ownAdFailingLetsGdtShowItsView() {
        // With TT also answering no ad and pos_noown having no own ad, GDT is the source left to
        // show.
        StubSwitch.ttNoAd = true;
        VivoBannerAd ad = new VivoBannerAd(activity, new BannerAdParams.Builder("pos_noown").build(), listener);
        layout.addView(ad.getAdView());
        assertTrue(Waits.until(() -> calls[0] == 1, 5000));
        // GDT's view is recognised as a PlaceholderView whose background is GDT_COLOR.
        View gdt = Waits.find(layout, v -> v instanceof PlaceholderView && v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == PlaceholderView.GDT_COLOR);
        assertNotNull(gdt);
        assertTrue(gdt.isShown());
        assertEquals(null, Waits.find(layout, v -> v instanceof BannerAdView));
        ad.destroy();
    }

    @Test
    public void refreshLoadsAndShowsTheNextAd() {
        // Refreshes every 5 s.
        VivoBannerAd ad = new VivoBannerAd(activity,
                new BannerAdParams.Builder("pos_banner").setRefreshIntervalSeconds(5).build(), listener);
        layout.addView(ad.getAdView());
        assertTrue(Waits.until(() -> calls[1] == 1, 5000));
        int requests = server.requestCount("/api/v1/reqAd");
        // 5 s of looper time brings a second show, backed by exactly one more ad request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Waits.until(() -> calls[1] == 2, 5000));
        assertEquals(requests + 1, server.requestCount("/api/v1/reqAd"));
        ad.destroy();
        // After destroy, 10 s (two intervals) pass with no new request, so no refresh survives
        // destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(requests + 1, server.requestCount("/api/v1/reqAd"));
    }

    @Test
    public void gdtBannerIsReadyOnlyWithAnAdAndAddsItOnce() {
        // With gdtNoAd set, load reports failure before returning, so the counts are checked
        // without waiting.
        StubSwitch.gdtNoAd = true;
        GdtBannerAd none = new GdtBannerAd(activity, new BannerAdParams.Builder("gdt_banner").build(), listener);
        none.getAdView();
        none.load();
        assertEquals("[0, 0, 0, 0, 1]", java.util.Arrays.toString(calls));

        StubSwitch.gdtNoAd = false;
        GdtBannerAd ad = new GdtBannerAd(activity, new BannerAdParams.Builder("gdt_banner").build(), listener);
        ad.getAdView();
        // Runs the work that getAdView posted before the loads.
        shadowOf(Looper.getMainLooper()).idle();
        ad.load();
        // A second load adds no second child to the view, and the failure count stays at the 1
        // left by the first ad.
        ad.load();
        assertEquals(1, ((android.view.ViewGroup) ad.getAdView()).getChildCount());
        assertEquals(1, calls[4]);
    }
}
