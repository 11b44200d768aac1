/*
 * Checks that a hot splash ad which has been cached and then found expired is refused and thrown
 * away. HotSplashTest.start and background(601) drive the fetch, takeAd is polled until the
 * manager logs expiry, and a second takeAd then shows that the cache is empty.
 */
package com.vivo.ad.splash.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.mobilead.manager.HotSplashManager;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Its own class, so that the hot splash manager (a process-wide singleton) requests afresh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotSplashExpiryTest {

    @After
    public void tearDown() {
        HotSplashTest.server.stop();
    }

    @Test
    public void expiredAdGivesNoAdAndIsDropped() {
        HotSplashTest.start("pos_hot_expired");
        HotSplashTest.background(601);
        // Not ready until the material task caches the ad; then found expired.
        assertTrue(Waits.until(() -> {
            // Every poll calls takeAd, which returns null both before the material is cached and
            // once the ad is found expired.
            assertNull(HotSplashManager.getInstance().takeAd());
            return "ad mateirals expired.".equals(HotSplashTest.lastLog());
        }, 5000));
        // Once the expired ad has been dropped, the manager reports that nothing is cached instead
        // of reporting expiry again.
        assertNull(HotSplashManager.getInstance().takeAd());
        assertEquals("ad mateirals not ready.", HotSplashTest.lastLog());
    }
}
