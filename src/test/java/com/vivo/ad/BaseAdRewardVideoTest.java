/*
 * Robolectric tests that load a reward video after VivoAdManager init against the local server
 * from Waits.server. They check what reaches the listener and the extend callback. Each test
 * records the load count, the failure message, the server's request count at failure and the last
 * ResponseBean in fields. A server is set up before each test and stopped after it. The cases
 * cover a delivered ad, an empty position retried once before failing, and a silent server that
 * times out twice.
 */
package com.vivo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.ad.video.RewardVideoAd;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** BaseAd's request path as RewardVideoAd uses it, against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdRewardVideoTest {
    private AdServerStub server;
    private int loads;
    private String failure;
    private int reqAtFailure;
    private ResponseBean bean;

    @Before
    public void setUp() {
        server = Waits.server();
        VivoAdManager.getInstance().init(RuntimeEnvironment.getApplication(), "media_ok");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RewardVideoAd load(String positionId) {
        RewardVideoAd ad = new RewardVideoAd(RuntimeEnvironment.getApplication(),
                new VideoAdParams.Builder(positionId).build(), new VideoAdListener() {
            @Override public void onFrequency() { }
            @Override public void onRequestLimit() { }
            @Override public void onAdFailed(String adError) {
                failure = adError;
                // Read at failure time, so a test can check how many ad requests were made before
                // the load gave up.
                reqAtFailure = server.requestCount("/api/v1/reqAd");
            }
            @Override public void onAdLoad() { loads++; }
            @Override public void onVideoStart() { }
            @Override public void onVideoError(String adError) { }
            @Override public void onVideoCompletion() { }
            @Override public void onVideoCloseAfterComplete() { }
            @Override public void onVideoClose(int positionMs) { }
            @Override public void onNetError(String adError) { }
        });
        // Keeps the most recent ResponseBean the load reports through the extend callback.
        ad.setExtendCallback(b -> bean = b);
        ad.setReqId("req_test");
        ad.loadAd();
        return ad;
    }

    @Test
    public void loadDeliversTheAdAndItsIds() {
        load("pos_video");
        // Waits.until polls for up to 5000 ms. The exact count checked afterwards also catches a
        // double delivery.
        assertTrue(Waits.until(() -> loads > 0, 5000));
        assertEquals(1, loads);
        assertTrue(bean.isSuccess());
        assertEquals("tok_pos_video", bean.getToken());
        assertEquals("req_test", bean.getReqId());
        assertEquals("ad_video_1", bean.getId());
    }

    @Test
    public void positionWithoutAdsFailsAfterTheRetry() {
        load("pos_empty");
        assertTrue(Waits.until(() -> failure != null, 5000));
        // Two requests means the first empty answer was retried once before the failure was
        // reported. The message has to carry code 108.
        assertEquals(2, reqAtFailure);
        assertTrue(failure, failure.contains("108"));
        assertFalse(bean.isSuccess());
        // Even a failed load reports the token and the request id that were set on the ad.
        assertEquals("tok_pos_empty", bean.getToken());
        assertEquals("req_test", bean.getReqId());
    }

    @Test
    public void silentServerTimesOutWith107() {
        server.setSilent(true);
        load("pos_video");
        // idleFor advances the main looper's clock, so scheduled timeout runnables fire without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(null, failure); // the first timeout is retried
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // The second window ends the retry. The failure must come with code 107 in the bean and
        // with no load delivered.
        assertNotNull(failure);
        assertEquals(107, bean.getCode());
        assertEquals(0, loads);
    }
}
