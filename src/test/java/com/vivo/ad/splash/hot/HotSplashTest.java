/*
 * Drives the hot splash flow through a Robolectric activity lifecycle. start sets up a fresh
 * AdServerStub, the HotSplashManager singleton and one activity. background pauses and stops that
 * activity, waits for the loaded tracker, moves the main looper clock forward and brings the
 * activity back. lastLog reads the manager's log tag, so a test can see why takeAd gave null. The
 * static fields and helpers are shared with HotSplashExpiryTest, so every use must follow a start
 * call, and each tearDown stops the server that start opened.
 */
package com.vivo.ad.splash.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.HotSplashManager;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app goes to background, the SDK fetches a hot splash ad, the app returns and shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotSplashTest {
    /**
     * Shared with HotSplashExpiryTest and replaced on every start call; tearDown dereferences it,
     * so start must run first in every test.
     */
    static AdServerStub server;
    static ActivityController<Activity> controller;

    static void start(String positionId) {
        server = Waits.server();
        HotSplashManager.getInstance().init(positionId, Configuration.ORIENTATION_PORTRAIT);
        Waits.init();
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Background for the given seconds: the SDK requests the ad and loads its material meanwhile. The
     * ad's "loaded" tracker is fired once the material is in, while the app is still in background.
     */
    static void background(int seconds) {
        // Pausing and stopping the only activity sends the app to background. Waiting for a hit on
        // the loaded tracker means the material is in before the clock moves.
        controller.pause().stop();
        assertTrue(Waits.until(() -> server.requestCount("/track/loaded") > 0, 5000));
        // Moves the main looper clock by the given seconds, so the manager sees that long a stay
        // in background without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.restart().resume();
    }

    /** The latest HotSplashManager log message. */
    static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VivoAdSDK.HotSplashManager");
        // Null when nothing has been logged under the tag; otherwise the last entry.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void adTakenOnReturnIsShown() {
        start("pos_splash");
        // Too short a time in background gives no ad.
        background(59);
        // After 59 s in background, takeAd gives null and the log names the reason. The same trip
        // repeated for 601 s must then produce an ad.
        assertNull(HotSplashManager.getInstance().takeAd());
        assertEquals("not enough time in the background", lastLog());
        background(601);
        final HotSplashManager.HotSplashAd[] ad = new HotSplashManager.HotSplashAd[1];
        // The one-element array lets the lambda keep the ad it took. Polling calls takeAd again
        // until it returns non-null, for up to 5 s.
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
        // onHotSplashSuccess has already been called inside showAd, with the container itself,
        // before any looper time passes.
        assertSame(container, success[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[present]", events.toString());
        assertTrue(Waits.showsBitmap(container));
        // Five seconds of looper time in one-second steps. By the end the ad has dismissed itself
        // with no click, so dismissed follows present.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("[present, dismissed]", events.toString());
    }
}
