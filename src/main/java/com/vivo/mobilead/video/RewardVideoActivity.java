/*
 * Extras come in and lifecycle events go out. onCreate builds a VideoAdImpl and starts its player.
 * Resume and pause are forwarded to it, and back is blocked while the ad reports it cannot go
 * back. onDestroy resets the ad and removes the request's listener from VideoAdManager.
 */
package com.vivo.mobilead.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.video.VideoAdImpl;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.util.VADLog;

/**
 * Full-screen host of one reward video: reads the extras RewardVideoAd.showAd writes, plays the
 * ad through VideoAdImpl with the listener registered under the request id, and forwards its
 * lifecycle.
 */
public class RewardVideoActivity extends Activity {
    private static final String TAG = "RewardVideoActivity";
    private VideoAdImpl videoAd;
    private String requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ADItemData item = (ADItemData) intent.getSerializableExtra("ad_data");
        BackUrlInfo backUrlInfo = (BackUrlInfo) intent.getSerializableExtra("ad_backup_info");
        requestId = intent.getStringExtra("ad_request_id");
        VADLog.d(TAG, "show reward video, request " + requestId + ", type " + intent.getStringExtra("AD_TYPE")
                + ", source " + intent.getStringExtra("ad_source_append"));
        // With no ad data there is nothing to play. Finishing here leaves videoAd null, which
        // every later callback checks.
        if (item == null) {
            finish();
            return;
        }
        // The listener is whatever VideoAdManager holds for this request id; it is null when
        // nothing was registered.
        videoAd = new VideoAdImpl(this, item, VideoAdManager.getInstance().getListener(requestId),
                item.getPositionId(), requestId, backUrlInfo);
        videoAd.initPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoAd != null) {
            videoAd.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoAd != null) {
            videoAd.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // With no videoAd, back is always allowed; otherwise VideoAdImpl.canGoBack decides.
        if (videoAd == null || videoAd.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoAd != null) {
            videoAd.reset();
        }
        // Runs even when onCreate finished early. requestId can then be null, and the map accepts
        // a null key.
        VideoAdManager.getInstance().removeListener(requestId);
        super.onDestroy();
    }
}
