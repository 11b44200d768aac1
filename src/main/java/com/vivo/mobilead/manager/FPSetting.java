/*
 * Wraps one private SharedPreferences file behind a singleton. Each call looks the file up again
 * through AppContextProvider, so the store starts working as soon as a context is stored.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.common.AppContextProvider;

/**
 * Small preference store ("vivo_ad_fp") of the SDK. Before VivoAdManager.init has stored a context,
 * reads give the defaults and writes are dropped.
 */
public class FPSetting {

    private static final String NAME = "vivo_ad_fp";
    public static final String KEY_BANNER_REFRESH = "banner_refresh_seconds";
    private static final FPSetting INSTANCE = new FPSetting();

    public static FPSetting getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        // MODE_PRIVATE keeps the file readable only by this app.
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply writes to disk in the background, so the call does not block.
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    /** Reads an int value (any key, not only the skip button's). */
    public int getSkipButtonConfigValue(String key, int defaultValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defaultValue : sp.getInt(key, defaultValue);
    }

    public int getBannerRefreshSeconds() {
        // Gives 30 seconds when the key was never written or no context is stored yet.
        return getSkipButtonConfigValue(KEY_BANNER_REFRESH, 30);
    }
}
