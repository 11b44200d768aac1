/*
 * Tests native feed ads. loadShowAndTap loads a position, binds the first NativeResponse to a
 * FrameLayout with registerView, taps it, and checks that onClick got back that same response. The
 * own-ad test then checks the fields and that the tap starts AdWebActivity. The TT test checks the
 * TT response's fields and that show and click reports are logged with the expected media source,
 * token and position.
 */
package com.vivo.mobilead.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.model.Constants.ReportEventID;
import com.vivo.mobilead.web.AdWebActivity;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VivoNativeAdTest {
    private AdServerStub server;
    private Activity activity;
    /**
     * Set by onADLoaded, and polled by the wait in loadShowAndTap.
     */
    private List<NativeResponse> loaded;
    private NativeResponse clicked;
    private final NativeAdListener listener = new NativeAdListener() {
        @Override public void onADLoaded(List<NativeResponse> list) { loaded = list; }
        @Override public void onNoAD(AdError adError) { }
        @Override public void onClick(NativeResponse response) { clicked = response; }
    };

    @Before
    public void setUp() {
        server = Waits.server();
        Waits.init();
        activity = Waits.activity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads the position, shows the first response in a view and taps it. */
    private NativeResponse loadShowAndTap(String positionId) {
        new VivoNativeAd(activity, new NativeAdParams.Builder(positionId).build(), listener).loadAd();
        assertTrue(Waits.until(() -> loaded != null, 5000));
        NativeResponse response = loaded.get(0);
        FrameLayout view = new FrameLayout(activity);
        // registerView runs before the click, and the click on the registered view is what reaches
        // onClick.
        response.registerView(view);
        activity.setContentView(view);
        view.performClick();
        // The very same instance must come back, not just an equal one.
        assertSame(response, clicked);
        return response;
    }

    @Test
    public void ownFeedAdLoadsAndItsTapOpensTheLandingPage() {
        NativeResponse response = loadShowAndTap("pos_native");
        assertEquals("Native title 1", response.getTitle());
        assertEquals("Native description 1", response.getDesc());
        // The image URL is absolute and points at the test server.
        assertEquals(server.baseUrl() + "/files/native.png", response.getImgUrl().get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AdWebActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ttWinsWhenOwnHasNoAdAndItsReportsCarryTheUnionIds() {
        NativeResponse response = loadShowAndTap("pos_noown"); // own unit has no ads; TT answers
        // The response type shows that TT's answer won for pos_noown.
        assertTrue(response instanceof TtNativeResponse);
        assertEquals("TT title tt_pos_noown", response.getTitle());
        assertEquals("TT desc tt_pos_noown", response.getDesc());
        // Waits up to 3 s per event. getLogs is copied into a new list before streaming because a
        // worker may log while it is read. The & right after the event id stops a longer id that
        // begins with it from matching.
        for (String event : new String[] {ReportEventID.AD_SHOW_EVENT, ReportEventID.AD_CLICK_EVENT}) {
            // Reports are logged on a worker.
            assertTrue(event, Waits.until(() -> new ArrayList<>(ShadowLog.getLogs()).stream().anyMatch(l ->
                    l.msg.startsWith("report(") && l.msg.contains("eventId=" + event + "&")
                    && l.msg.contains("mediaSource=1") && l.msg.contains("token=tok_pos_empty")
                    && l.msg.contains("positionId=pos_noown")), 3000));
        }
    }
}
