/*
 * Tests how the config from /api/v2/config is fetched and kept. init calls VivoAdManager.init and
 * waits until StrategyManager holds a different StrategyModel. The tests then check the model's
 * fields and the PositionHelper answers drawn from it. They also check that a frozen media makes
 * interstitials fail with code 2, that failed fetches leave the old model in place, and that
 * updateConfig fetches again only after mNextRequestTime.
 */
package com.vivo.mobilead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.TTAdManagerHolder;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest {
    private static final String CONFIG = "/api/v2/config";
    private AdServerStub server;
    private Application app;

    @Before
    public void setUp() {
        server = Waits.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** init, then waits for a new config (the manager is a process-wide singleton). */
    private StrategyModel init(String mediaId) {
        // Compared by reference, so even an identical config from a repeated init counts as new.
        final StrategyModel before = StrategyManager.getInstance().getVivoAdConfig();
        VivoAdManager.getInstance().init(app, mediaId);
        assertTrue(Waits.until(() -> StrategyManager.getInstance().getVivoAdConfig() != before, 5000));
        return StrategyManager.getInstance().getVivoAdConfig();
    }

    @Test
    public void initFetchesTheConfigThatPositionHelperAnswersFrom() {
        StrategyModel model = init("media_ok");

        assertEquals("media_ok", model.mediaId);
        assertEquals(ParserField.Status.NORMAL, model.mAppStatus);
        // Every position the server defines has a key in integrationPositionMap, including
        // pos_empty.
        for (String pos : new String[] {"pos_splash", "pos_banner", "pos_interstitial", "pos_native", "pos_video", "pos_empty"}) {
            assertTrue(pos, model.integrationPositionMap.containsKey(pos));
        }
        HashMap<Integer, PositionUnit> units = PositionHelper.getPositionUnits("pos_splash");
        // pos_splash has three units keyed by media source, each with its own posId.
        assertEquals(3, units.size());
        assertEquals("pos_splash", units.get(ParserField.MediaSource.VIVO).posId);
        assertEquals("tt_pos_splash", units.get(ParserField.MediaSource.TT).posId);
        assertEquals("gdt_pos_splash", units.get(ParserField.MediaSource.GDT).posId);
        assertEquals(2, PositionHelper.getPositionUnits("pos_native").size());
        // An unknown position gives an empty map, not null.
        assertTrue(PositionHelper.getPositionUnits("pos_unknown").isEmpty());
        // The splash timeout of 1500 comes from the config, while hot splash answers
        // StrategyModel.DEFAULT_TIMEOUT.
        assertEquals(1500L, PositionHelper.getTimeout(Constants.AdType.AD_SPLASH).longValue());
        assertEquals(StrategyModel.DEFAULT_TIMEOUT, PositionHelper.getTimeout(Constants.AdType.AD_SPLASH_HOT));
        // A successful init also sets up TTAdManagerHolder and keeps the Application as the
        // context.
        assertTrue(TTAdManagerHolder.issInit());
        assertSame(app, VivoAdManager.getInstance().getCtx());
    }

    @Test
    public void frozenMediaFailsTheInterstitialWithCodeTwo() {
        assertEquals(ParserField.Status.FROZEN, init("media_frozen").mAppStatus);
        Activity activity = Waits.activity();
        final VivoAdError[] error = new VivoAdError[1];
        new VivoInterstitialAd(activity, new InterstitialAdParams.Builder("pos_interstitial").build(),
                new IAdListener() {
                    @Override public void onAdReady() { }
                    @Override public void onAdShow() { }
                    @Override public void onAdClick() { }
                    @Override public void onAdClosed() { }
                    @Override public void onAdFailed(VivoAdError e) { error[0] = e; }
                }).load();

        assertTrue(Waits.until(() -> error[0] != null, 2000));
        // Frozen status gives code 2, unlike the code 1 returned when there is no config at all.
        assertEquals(2, error[0].getErrorCode());
    }

    @Test
    public void aFailedFetchKeepsThePreviousConfig() throws Exception {
        StrategyModel good = init("media_ok");

        // Unknown media: the server answers code 1.
        StrategyManager.getInstance().fetch(app, "media_unknown").get(5, TimeUnit.SECONDS);
        // fetch returns a future, and get has waited for it, so this sees the settled state: the
        // same model object is still in place.
        assertSame(good, StrategyManager.getInstance().getVivoAdConfig());
        // No server at all.
        server.stop();
        // With the server stopped the fetch cannot connect, yet its future still completes within
        // 5 s and the model is unchanged.
        StrategyManager.getInstance().fetch(app, "media_ok").get(5, TimeUnit.SECONDS);
        assertSame(good, StrategyManager.getInstance().getVivoAdConfig());
    }

    @Test
    public void updateConfigFetchesAgainOnlyAfterTheNextRequestTime() {
        StrategyModel first = init("media_ok");
        int requests = server.requestCount(CONFIG);

        // Right after init the next request time is still ahead, so this updateConfig makes no
        // request.
        VivoAdManager.getInstance().updateConfig();
        assertEquals(requests, server.requestCount(CONFIG));

        // Moving the time 1 ms into the past makes the next updateConfig fetch, and exactly one
        // more request follows.
        first.mNextRequestTime = System.currentTimeMillis() - 1; // its 600 s have passed
        VivoAdManager.getInstance().updateConfig();
        assertTrue(Waits.until(() -> StrategyManager.getInstance().getVivoAdConfig() != first, 5000));
        assertEquals(requests + 1, server.requestCount(CONFIG));
    }
}
