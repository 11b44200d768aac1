/*
 * Robolectric tests of JumpUtil.dealClick on an activity from Waits.activity. Each test builds an
 * ADItemData from JSON and sets up the shadow package manager so chosen intents resolve. It then
 * checks both the returned Constants.ClickReponse value and the next intent the activity started.
 */
package com.vivo.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.web.AdWebActivity;
import com.vivo.test.Waits;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Click routing of JumpUtil.dealClick: deeplink, app store, landing page. */
@RunWith(RobolectricTestRunner.class)
public class JumpUtilClickTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Waits.activity();
    }

    private int click(String json) throws Exception {
        // Only the JSON differs between tests; the other arguments are fixed values passed
        // straight to dealClick.
        return JumpUtil.dealClick(activity, new ADItemData(new JSONObject(json)), true, 1, 3, "pos", "req", null);
    }

    @Test
    public void installedAppWithUsableDeeplinkOpensTheDeeplink() throws Exception {
        // Installing the package and registering a resolver for the deeplink intent make the app
        // look present and the deeplink openable.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.app";
        pm.installPackage(pkg);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.app";
        target.activityInfo.name = "com.example.app.Open";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("example://open")), target);

        // With the app installed and the deeplink usable, the deeplink is expected to win over the
        // landing page URL.
        int result = click("{\"adStyle\":3,\"appInfo\":{\"appPackage\":\"com.example.app\"},"
                + "\"deeplink\":{\"status\":1,\"url\":\"example://open\"},\"linkUrl\":\"http://127.0.0.1/landing\"}");

        assertEquals(Constants.ClickReponse.LAUNCH, result);
        // getNextStartedActivity pops the first intent started by the activity; its data must be
        // the deeplink URI.
        assertEquals("example://open", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingAppGoesToTheAppStore() throws Exception {
        // checkActivities(true) makes starting an intent with no resolver fail, so only the store
        // intent registered below can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = Constants.APP_STORE_PACKAGE;
        store.activityInfo.name = "Store";
        // The resolver matches only ACTION_VIEW with this market details URI and the store package
        // set, which is the same intent the assertions check.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.missing.app")).setPackage(Constants.APP_STORE_PACKAGE), store);
        // The package is never installed, so the click cannot use the deeplink and falls back to
        // the store.
        int result = click("{\"adStyle\":2,\"appInfo\":{\"appPackage\":\"com.missing.app\"},"
                + "\"deeplink\":{\"status\":1,\"url\":\"missing://open\"},\"linkUrl\":\"http://127.0.0.1/landing\"}");

        assertEquals(Constants.ClickReponse.APPSTORE, result);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.APP_STORE_PACKAGE, started.getPackage());
        assertEquals("market://details?id=com.missing.app", started.getDataString());
    }

    @Test
    public void websiteAdOpensTheLandingPage() throws Exception {
        // A website-style item with only a link URL is expected to open AdWebActivity with that
        // URL in EXTRA_URL.
        int result = click("{\"adStyle\":1,\"linkUrl\":\"http://127.0.0.1/landing/ad_1\"}");

        assertEquals(Constants.ClickReponse.WEBVIEW, result);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/landing/ad_1", started.getStringExtra(AdWebActivity.EXTRA_URL));
    }
}
