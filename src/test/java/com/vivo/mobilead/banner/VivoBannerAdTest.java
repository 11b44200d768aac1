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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.banner.BannerAdView;
import com.vivo.ad.view.TouchImageView;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.stub.PlaceholderView;
import com.vivo.stub.StubSwitch;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class VivoBannerAdTest {
    private AdServerStub server;
    private Activity activity;
    private FrameLayout layout;
    private final int[] calls = new int[5]; // ready, show, click, closed, failed
    private final IAdListener listener = new IAdListener() {
        @Override public void onAdReady() { calls[0]++; }
        @Override public void onAdShow() { calls[1]++; }
        @Override public void onAdClick() { calls[2]++; }
        @Override public void onAdClosed() { calls[3]++; }
        @Override public void onAdFailed(VivoAdError e) { calls[4]++; }
    };

    @Before
    public void setUp() {
        server = AdServerStub.start();
        Constants.useTestServer(server.baseUrl());
        VivoAdManager.getInstance().init(RuntimeEnvironment.getApplication(), "media_ok");
        assertTrue(Waits.until(() -> StrategyManager.getInstance().getVivoAdConfig() != null, 5000));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
    }

    @After
    public void tearDown() {
        StubSwitch.ttNoAd = false;
        server.stop();
    }

    public static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void ownAdWinsIsShownTappedAndClosed() {
        VivoBannerAd ad = new VivoBannerAd(activity, new BannerAdParams.Builder("pos_banner").build(), listener);
        layout.addView(ad.getAdView());
        assertTrue(Waits.until(() -> calls[1] == 1, 5000));
        View banner = find(layout, v -> v instanceof BannerAdView);
        assertNotNull(banner);
        assertTrue(banner.isShown());
        find(banner, v -> v instanceof TouchImageView).performClick();
        find(banner, v -> v instanceof TextView && "×".contentEquals(((TextView) v).getText())).performClick();
        assertEquals("[1, 1, 1, 1, 0]", java.util.Arrays.toString(calls));
        assertFalse(banner.isShown());
        ad.destroy();
    }

    @Test
    public void ownAdFailingLetsGdtShowItsView() {
        StubSwitch.ttNoAd = true;
        VivoBannerAd ad = new VivoBannerAd(activity, new BannerAdParams.Builder("pos_noown").build(), listener);
        layout.addView(ad.getAdView());
        assertTrue(Waits.until(() -> calls[0] == 1, 5000));
        View gdt = find(layout, v -> v instanceof PlaceholderView && v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == PlaceholderView.GDT_COLOR);
        assertNotNull(gdt);
        assertTrue(gdt.isShown());
        assertEquals(null, find(layout, v -> v instanceof BannerAdView));
        ad.destroy();
    }

    @Test
    public void refreshLoadsAndShowsTheNextAd() {
        VivoBannerAd ad = new VivoBannerAd(activity,
                new BannerAdParams.Builder("pos_banner").setRefreshIntervalSeconds(5).build(), listener);
        layout.addView(ad.getAdView());
        assertTrue(Waits.until(() -> calls[1] == 1, 5000));
        int requests = server.requestCount("/api/v1/reqAd");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Waits.until(() -> calls[1] == 2, 5000));
        assertEquals(requests + 1, server.requestCount("/api/v1/reqAd"));
        ad.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(requests + 1, server.requestCount("/api/v1/reqAd"));
    }
}
