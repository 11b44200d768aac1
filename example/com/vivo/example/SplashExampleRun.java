/*
 * Drives SplashExampleActivity through its whole lifecycle under Robolectric. It advances the
 * paused main looper in steps, so the config poll, the ad load and the splash countdown all run
 * before the activity is destroyed.
 */
package com.vivo.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Runs the example under Robolectric: {@code mvn -q test -Dtest=SplashExampleRun}. The main looper
 * runs about nine seconds of looper time, past the splash's five-second countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExampleRun {

    @Test
    public void run() throws InterruptedException {
        ActivityController<SplashExampleActivity> controller =
                Robolectric.buildActivity(SplashExampleActivity.class).setup();
        // 90 steps of 100 ms give 9000 ms of looper time. Each real 50 ms sleep first lets worker
        // threads finish and post their results.
        for (int i = 0; i < 90; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        controller.pause().stop().destroy();
    }
}
