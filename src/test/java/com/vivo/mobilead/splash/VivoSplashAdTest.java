/*
 * Runs VivoSplashAd under Robolectric against the stub ad server and checks the exact order of app
 * callbacks, which the listener records as strings in events. Each test gets a fresh server, SDK
 * init and resumed activity from setUp, and tearDown stops the server. Time is driven by hand:
 * Waits.until drains the main looper while background work finishes, and seconds() moves the
 * looper clock so the splash countdown advances without real waiting. The cases cover a full
 * countdown, an early skip, an own ad that cannot be shown and an orientation mismatch.
 */
package com.vivo.mobilead.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VivoSplashAdTest {
    private AdServerStub server;
    private Activity activity;
    /**
     * Callback names in arrival order; tests compare its toString, so an extra or repeated
     * callback, e.g. "[present, dismissed, dismissed]", fails the assert.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Error from the latest onNoAD; it stays null until then, which is what the failure tests poll
     * on.
     */
    private AdError noAd;

    private final SplashAdListener listener = new SplashAdListener() {
        @Override public void onADPresent() { events.add("present"); }
        @Override public void onADClicked() { events.add("clicked"); }
        @Override public void onADDismissed() { events.add("dismissed"); }
        @Override public void onNoAD(AdError error) { events.add("noAd"); noAd = error; }
    };

    @Before
    public void setUp() {
        // Runs before init so the SDK is aimed at the stub before init starts.
        server = Waits.server();
        Waits.init();
        activity = Waits.activity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads pos_splash, waits for it to be shown and gives its skip text. */
    private TextView showOwnSplash() {
        VivoSplashAd splashAd = new VivoSplashAd(activity, listener,
                new SplashAdParams.Builder("pos_splash").setAppTitle("App").setAppDesc("Desc").build());
        splashAd.loadAd();
        // loadAd answers asynchronously; until keeps draining the main looper for up to 5 s so the
        // posted onADPresent can arrive, and the test fails if it does not.
        assertTrue(Waits.until(() -> events.contains("present"), 5000));
        // Depth-first search of the whole decor for a visible TextView holding the skip text; if
        // none is found this gives null, which callers assert on.
        return (TextView) Waits.find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && v.isShown() && ((TextView) v).getText().toString().contains("点击跳过"));
    }

    @Test
    public void ownAdIsShownAndCountsDownToDismissal() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView skip = showOwnSplash();
        assertNotNull(skip);
        // The countdown starts at 5 seconds.
        assertTrue(skip.getText().toString().contains("5"));
        // The ad image reached a visible ImageView as a bitmap, not just an empty layout.
        assertTrue(Waits.showsBitmap(decor));
        // Two one-second steps take the count from 5 to 4 to 3, with no dismiss yet.
        seconds(2);
        assertTrue(skip.getText().toString().contains("3"));
        assertEquals("[present]", events.toString());
        // Three more steps reach 0 and dismiss exactly once, 5 seconds after showing.
        seconds(3);
        assertEquals("[present, dismissed]", events.toString());
    }

    @Test
    public void skipEndsTheCountdown() {
        TextView skip = showOwnSplash();
        // One second in, so the count reads 4; the click then goes to the skip text's parent view,
        // not the TextView itself.
        seconds(1);
        ((View) skip.getParent()).performClick();
        // Dismissal comes straight from the click, with no looper step in between.
        assertEquals("[present, dismissed]", events.toString());
        // Six more seconds pass the 4 left on the countdown, showing the skip cancelled it rather
        // than leaving a second dismiss pending.
        seconds(6);
        assertEquals("[present, dismissed]", events.toString());
    }

    @Test
    public void ownAdChosenButUnshowableReachesTheAppAsNoAd() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Child count of the decor before loading, so the last check can show that close leaves
        // nothing attached.
        int before = decor.getChildCount();
        VivoSplashAd splashAd = new VivoSplashAd(activity, listener,
                new SplashAdParams.Builder("pos_splash_broken").build());
        splashAd.loadAd();
        // Waits for onNoAD rather than a present, since the own ad is chosen but cannot be shown.
        assertTrue(Waits.until(() -> noAd != null, 5000));

        // No onADPresent came before the error.
        assertEquals("[noAd]", events.toString());
        splashAd.close();
        // close after a failed load must take away anything the load added to the decor.
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void orientationCheckReachesTheAppAsCode106() {
        // A landscape splash on a portrait screen fails SplashAdView's check before any request.
        VivoSplashAd splashAd = new VivoSplashAd(activity, listener,
                new SplashAdParams.Builder("pos_splash").setSplashOrientation(2).build());
        splashAd.loadAd();
        // A shorter wait suffices because no request is made.
        assertTrue(Waits.until(() -> noAd != null, 2000));

        assertEquals(106, noAd.getErrorCode());
        assertEquals("[noAd]", events.toString());
    }

    /**
     * Moves the paused main looper's clock forward n whole seconds, one second per step, running
     * every task that falls due; seconds(2) runs the countdown ticks due at 1 s and 2 s.
     */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
