/*
 * Starts the server from AdServerStub, points the SDK's requests at its base URL and initialises
 * the SDK with a media id. It then polls on the main looper until the strategy config has arrived,
 * and only then builds and loads a splash ad for position "pos_splash". Every listener callback is
 * printed. Dismissal and a no-ad result both close the ad, and onDestroy stops the server.
 */
package com.vivo.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.stub.server.AdServerStub;

/**
 * The library's example: starts the ad-server stand-in, inits the SDK, loads a cold splash ad and
 * prints each listener callback.
 */
public class SplashExampleActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdServerStub server;
    private VivoSplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        server = AdServerStub.start();
        // Set before init and before any load, so every request the SDK makes goes to the server
        // just started.
        Constants.useTestServer(server.baseUrl());
        VivoAdManager.getInstance().init(getApplicationContext(), "media_ok");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The config arrives on a worker thread: load once it is there.
                if (StrategyManager.getInstance().getVivoAdConfig() == null) {
                    // Re-posts this same Runnable, so the check repeats every 100 ms of looper
                    // time, with no limit, until a config is present.
                    handler.postDelayed(this, 100);
                } else {
                    loadSplash();
                }
            }
        });
    }

    private void loadSplash() {
        // The field is assigned before loadAd runs, so the close() calls inside the callbacks find
        // it set.
        splashAd = new VivoSplashAd(this, new SplashAdListener() {
            @Override
            public void onADPresent() {
                print("onADPresent");
            }

            @Override
            public void onADClicked() {
                print("onADClicked");
            }

            @Override
            public void onADDismissed() {
                print("onADDismissed");
                splashAd.close();
            }

            @Override
            public void onNoAD(AdError error) {
                print("onNoAD " + error);
                splashAd.close();
            }
        }, new SplashAdParams.Builder("pos_splash").setAppTitle("Example").setAppDesc("An app showing a splash ad").build());
        print("loadAd");
        splashAd.loadAd();
    }

    /**
     * Static and package-private; the fixed prefix lets the example's lines be picked out of test
     * output.
     */
    static void print(String text) {
        System.out.println("[splash example] " + text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with AdServerStub.start() in onCreate.
        server.stop();
    }
}
