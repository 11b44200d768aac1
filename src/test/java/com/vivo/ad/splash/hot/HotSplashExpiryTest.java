package com.vivo.ad.splash.hot;

import static org.junit.Assert.assertNull;

import com.vivo.mobilead.manager.HotSplashManager;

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
    public void expiredAdGivesNoAdAndIsDropped() throws InterruptedException {
        HotSplashTest.start("pos_hot_expired");
        HotSplashTest.background(601);
        assertNull(HotSplashManager.getInstance().takeAd());
        assertNull(HotSplashManager.getInstance().takeAd());
    }
}
