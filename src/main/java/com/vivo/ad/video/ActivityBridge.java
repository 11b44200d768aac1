/*
 * Lifecycle hooks passed through from an Activity: create, resume, pause, back press.
 */
package com.vivo.ad.video;

import android.os.Bundle;

public interface ActivityBridge {
    void onCreate(Bundle savedInstanceState, ActivityBridge bridge);

    void onResume();

    void onPause();

    boolean onBackPressed();
}
