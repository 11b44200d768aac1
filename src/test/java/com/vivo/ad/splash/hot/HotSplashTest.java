package com.vivo.ad.splash.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.HotSplashManager;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app goes to background, the SDK fetches a hot splash ad, the app returns and shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotSplashTest {
    static AdServerStub server;
    static ActivityController<Activity> controller;

    static void start(String positionId) {
        server = AdServerStub.start();
        Constants.useTestServer(server.baseUrl());
        HotSplashManager.getInstance().init(positionId, Configuration.ORIENTATION_PORTRAIT);
        VivoAdManager.getInstance().init(RuntimeEnvironment.getApplication(), "media_ok");
        assertTrue(Waits.until(() -> StrategyManager.getInstance().getVivoAdConfig() != null, 5000));
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    /** Background for the given seconds: the SDK requests the ad and caches its material meanwhile. */
    static void background(int seconds) throws InterruptedException {
        controller.pause().stop();
        assertTrue(Waits.until(() -> server.requestCount("/api/v1/reqAd") > 0, 5000));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.restart().resume();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void adTakenOnReturnIsShown() throws InterruptedException {
        start("pos_splash");
        // Too short a time in background gives no ad.
        background(59);
        assertNull(HotSplashManager.getInstance().takeAd());
        background(601);
        final HotSplashManager.HotSplashAd[] ad = new HotSplashManager.HotSplashAd[1];
        assertTrue(Waits.until(() -> (ad[0] = HotSplashManager.getInstance().takeAd()) != null, 5000));

        Activity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<String> events = new ArrayList<>();
        final View[] success = new View[1];
        new HotSplashAdImpl(activity, container, new SplashAdParams.Builder("pos_splash").build(), ad[0],
                new HotSplashAdListener() {
                    @Override public void onHotSplashSuccess(View adView) { success[0] = adView; }
                    @Override public void onADPresent() { events.add("present"); }
                    @Override public void onADClicked() { events.add("clicked"); }
                    @Override public void onADDismissed() { events.add("dismissed"); }
                    @Override public void onNoAD(AdError error) { events.add("noAd"); }
                }).showAd();
        assertSame(container, success[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[present]", events.toString());
        assertTrue(showsBitmap(container));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("[present, dismissed]", events.toString());
    }

    private static boolean showsBitmap(View view) {
        if (view instanceof ImageView && view.isShown()
                && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsBitmap(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
