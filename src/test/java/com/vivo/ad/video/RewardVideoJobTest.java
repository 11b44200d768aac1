/*
 * Runs reward video ads end to end under Robolectric. play registers ShadowMediaPlayer media info
 * for the video URL, loads and shows a RewardVideoAd, takes the Intent it starts and launches
 * RewardVideoActivity from it, then waits for onVideoStart. Listener callbacks are appended to
 * events, so each test can assert their exact order. Main looper time is moved with idleFor to
 * push playback forward.
 */
package com.vivo.ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.vivo.mobilead.extendvideo.VVideoView;
import com.vivo.mobilead.video.RewardVideoActivity;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.stub.server.AdServerStub;
import com.vivo.test.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Reward video end to end: load from the stand-in, show, play under ShadowMediaPlayer, close. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoJobTest {
    private AdServerStub server;
    /**
     * Callback names in the order they arrive; the close callback is stored as close@ followed by
     * the position in ms.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<RewardVideoActivity> controller;
    private RewardVideoActivity activity;
    /**
     * Written from the ShadowMediaPlayer create listener and read by the test, hence volatile.
     */
    private volatile int players;

    @Before
    public void setUp() {
        server = Waits.server();
        Waits.init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads pos_video, shows it and waits for the video (played as info says) to start. */
    private void play(ShadowMediaPlayer.MediaInfo info) {
        play("pos_video", info);
    }

    private void play(String positionId, ShadowMediaPlayer.MediaInfo info) {
        // Set before loadAd, so every player the SDK builds is counted, including any made while
        // loading.
        ShadowMediaPlayer.setCreateListener((p, s) -> players++);
        // ShadowMediaPlayer only plays a data source that has media info registered, so this URL
        // must match the video the server hands out.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/files/video.mp4"), info);
        RewardVideoAd ad = new RewardVideoAd(RuntimeEnvironment.getApplication(),
                new VideoAdParams.Builder(positionId).build(), new VideoAdListener() {
            @Override public void onFrequency() { }
            @Override public void onRequestLimit() { }
            @Override public void onAdFailed(String adError) { events.add("failed"); }
            @Override public void onAdLoad() { events.add("load"); }
            @Override public void onVideoStart() { events.add("start"); }
            @Override public void onVideoError(String adError) { events.add("error"); }
            @Override public void onVideoCompletion() { events.add("completion"); }
            @Override public void onVideoCloseAfterComplete() { events.add("closeAfterComplete"); }
            @Override public void onVideoClose(int positionMs) { events.add("close@" + positionMs); }
            @Override public void onNetError(String adError) { }
        });
        ad.loadAd();
        assertTrue(Waits.until(() -> events.contains("load"), 5000));
        Activity host = Waits.activity();
        ad.showAd(host);
        // showAd only starts the activity through the host. Robolectric does not launch it, so the
        // Intent is taken from the host's shadow and launched by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        activity = controller.get();
        assertTrue(Waits.until(() -> events.contains("start"), 3000));
    }

    private VVideoView video() {
        return (VVideoView) Waits.find(activity.getWindow().getDecorView(), v -> v instanceof VVideoView);
    }

    private TextView findOnScreen(String prefix) {
        return Waits.text(activity.getWindow().getDecorView(), t -> t.startsWith(prefix));
    }

    @Test
    public void playsToTheEndShowsTheEndingCardAndClosesAfterComplete() {
        // A 5000 ms clip with no preparation delay.
        play(new ShadowMediaPlayer.MediaInfo(5000, 0));
        // A count of one means the player made during loading was reused by the activity instead
        // of a second one being built.
        assertEquals("only the preloaded player, handed over", 1, players);
        // 5000 ms of looper time plays the clip to its end, after which the ending card with the
        // rating text is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(Waits.until(() -> events.contains("completion"), 3000));
        assertNotNull(findOnScreen("评分 4.5"));

        findOnScreen("关闭").performClick();
        // Closing after completion reports closeAfterComplete instead of a close@ position, and
        // the activity finishes.
        assertEquals("[load, start, completion, closeAfterComplete]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingDuringPlayGivesThePositionAndCountdownFollowsPlayback() {
        play(new ShadowMediaPlayer.MediaInfo(15000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The countdown follows playback: 15000 ms minus the 3000 ms played leaves 12 s.
        assertNotNull(findOnScreen("12"));

        findOnScreen("关闭").performClick();
        // Exactly load, start and the close event that carries the position.
        assertEquals(3, events.size());
        // Activity setup moves the clock a frame or so past the start.
        int position = Integer.parseInt(events.get(2).substring("close@".length()));
        assertTrue(position + "", position >= 3000 && position < 3100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMediaErrorGivesOnVideoError() {
        // Past the error, skipping 1.5 s would pass the end, so VVideoView gives up at once.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // The error fires at 500 ms of the 1000 ms clip, and the 600 ms idle below passes it. 500
        // + 1500 = 2000 lies beyond the end, so there is no retry.
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        play(info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(Waits.until(() -> events.contains("error"), 3000));
        assertEquals("[load, start, error]", events.toString());
    }

    @Test
    public void theVideoPlaysOnAfterPauseAndResume() {
        play(new ShadowMediaPlayer.MediaInfo(15000, 0));
        // Each lifecycle step is followed by idle, so the work it posts has run before isPlaying
        // is read.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video().isPlaying());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video().isPlaying());
    }

    @Test
    public void aTapOnTheVideoOfAnAdWithoutConfigIsIgnored() {
        // This position is served without the config that gives taps on the video an effect.
        play("pos_video_plain", new ShadowMediaPlayer.MediaInfo(15000, 0));
        Rect area = new Rect();
        video().getGlobalVisibleRect(area);
        // A down event at the centre of the video's visible area plus a click. Neither may start
        // an activity or add a callback.
        video().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        video().performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[load, start]", events.toString());
    }
}
