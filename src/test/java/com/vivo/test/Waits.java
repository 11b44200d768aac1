/*
 * Shared test helpers: setUp calls server(), init() and activity() in that order, and the caller
 * stops the returned server itself. until() is how tests wait: SDK work runs on other threads and
 * posts results to the paused main looper, so the helper keeps draining that looper between short
 * sleeps and rechecks the condition. find, text and showsBitmap search a view tree depth first,
 * parent before children, for assertions on what an ad put on screen.
 */
package com.vivo.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.stub.server.AdServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Waits for worker threads while running the paused Robolectric main looper; shared test setup. */
public final class Waits {
    private Waits() {
    }

    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        // Deadline in wall-clock time; this method never moves the looper's own clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each round first runs every main-looper task already due, so results posted from
            // worker threads are delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short real sleep, about 10 ms per round, gives worker threads time to
                // progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt visible to the caller and gives up without a last check.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last drain and check after the deadline, so a result that landed during the final
        // sleep still counts; a timeout of 0 or less skips the loop and only this check runs.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Starts the ad-server stand-in and points the SDK at it. */
    public static AdServerStub server() {
        AdServerStub server = AdServerStub.start();
        // Must happen before init so the SDK's requests go to the stub.
        Constants.useTestServer(server.baseUrl());
        return server;
    }

    /** Inits the SDK for media_ok and waits for its config. */
    public static void init() {
        VivoAdManager.getInstance().init(RuntimeEnvironment.getApplication(), "media_ok");
        // Fails the test if no config is there within 5 s.
        assertTrue(until(() -> StrategyManager.getInstance().getVivoAdConfig() != null, 5000));
    }

    public static Activity activity() {
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist for ads to attach to.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Counts ready, show, click, closed, failed into calls[0..4]. */
    public static IAdListener counting(int[] calls) {
        // calls needs at least five slots; with a shorter array, the first callback whose index is
        // past the end throws.
        return new IAdListener() {
            @Override public void onAdReady() { calls[0]++; }
            @Override public void onAdShow() { calls[1]++; }
            @Override public void onAdClick() { calls[2]++; }
            @Override public void onAdClosed() { calls[3]++; }
            @Override public void onAdFailed(VivoAdError e) { calls[4]++; }
        };
    }

    /** The first view in v's tree (v included, depth first) that passes p, or null. */
    public static View find(View v, Predicate<View> p) {
        // A match on v itself wins before its children are looked at.
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Recurses into each child in index order and stops at the first hit.
                View found = find(((ViewGroup) v).getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first TextView under v whose text passes p, or null. */
    public static TextView text(View v, Predicate<String> p) {
        // The cast cannot fail, because the predicate only passes TextViews.
        return (TextView) find(v, t -> t instanceof TextView && p.test(((TextView) t).getText().toString()));
    }

    /** Whether v's tree shows an ImageView holding a bitmap. */
    public static boolean showsBitmap(View v) {
        // isShown also needs every ancestor visible and attached, so a bitmap inside a hidden
        // container does not count.
        return find(v, i -> i instanceof ImageView && i.isShown()
                && ((ImageView) i).getDrawable() instanceof BitmapDrawable) != null;
    }
}
