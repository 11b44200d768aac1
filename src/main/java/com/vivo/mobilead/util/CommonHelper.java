/*
 * Turns an ad click into an Android activity start, and reports the result where the flow has a
 * report. Every path falls back to the app context from AppContextProvider when no context is
 * passed. Every path ends in start(), which adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context
 * and turns any start failure into false. toDeeplink, toAppStore and openUrlInWebView read an
 * ADItemData's deeplink, app info, or link and html, and JumpUtil chains them in click order.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.Deeplink;
import com.vivo.common.AppContextProvider;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.web.AdWebActivity;

/** The ways a click leaves the ad: deeplink, installed app, app store, web page. Each returns whether it started. */
public class CommonHelper {

    private static final String TAG = "CommonHelper";

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks for no extra package data; all that matters is whether the lookup throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts intent from context (the app context when null), in a new task unless from an Activity. */
    static boolean start(Context context, Intent intent) {
        Context ctx = context != null ? context : AppContextProvider.getContext();
        if (ctx == null) {
            return false;
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
        // Activity context starts it in the caller's own task. The flag is added to the caller's
        // intent object itself.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            VADLog.w(TAG, "cannot start " + intent + ": " + e);
            return false;
        }
    }

    /** Opens uri with ACTION_VIEW when some activity resolves it; backUrlInfo (may be null) rides along as plain extras. */
    public static boolean openUri(Context context, String uri, BackUrlInfo backUrlInfo) {
        Context ctx = context != null ? context : AppContextProvider.getContext();
        if (ctx == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Without backUrlInfo the intent carries only the URI.
        if (backUrlInfo != null) {
            intent.putExtra("backUrl", backUrlInfo.getBackUrl());
            intent.putExtra("btnName", backUrlInfo.getBtnName());
        }
        // No resolveActivity check first: from Android 11 it hides other apps; start() reports
        // an intent that nothing handles.
        return start(ctx, intent);
    }

    public static boolean launchApp(Context context, String packageName) {
        Context ctx = context != null ? context : AppContextProvider.getContext();
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null for a package with no launcher activity, and that
        // counts as not started.
        return intent != null && start(ctx, intent);
    }

    /** Opens the item's deeplink when it is available and resolvable; the listener (may be null) hears the outcome. */
    public static boolean toDeeplink(Context context, ADItemData adItemData, BackUrlInfo backUrlInfo,
                                     BaseAd.DeeplinkListener listener) {
        Deeplink dp = adItemData == null ? null : adItemData.getNormalDeeplink();
        String failure = null;
        // Status, URL and opening are all checked here, so a caller need not check them first. A
        // missing deeplink, a status other than AVAILABLE and an empty URL all share the
        // "unavailable" message.
        if (dp == null || dp.getStatus() != Constants.DeeplinkStatus.AVAILABLE || TextUtils.isEmpty(dp.getUrl())) {
            failure = "deeplink unavailable";
        } else if (!openUri(context, dp.getUrl(), backUrlInfo)) {
            failure = "deeplink not resolvable: " + dp.getUrl();
        }
        // When a listener is given it hears the outcome exactly once, success or failure, before
        // the boolean is returned.
        if (listener != null) {
            if (failure == null) listener.onSuccess();
            else listener.onFail(failure);
        }
        return failure == null;
    }

    /** Opens the app store page of the item's app (market://details?id=pkg in Constants.APP_STORE_PACKAGE). */
    public static boolean toAppStore(Context context, ADItemData adItemData, boolean autoDownload, String positionId) {
        if (adItemData == null || adItemData.getNormalAppInfo() == null
                || TextUtils.isEmpty(adItemData.getNormalAppInfo().getAppPackage())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + adItemData.getNormalAppInfo().getAppPackage()));
        // setPackage limits the intent to the store app, so when that app is absent the start
        // fails in start() instead of opening another market handler.
        intent.setPackage(Constants.APP_STORE_PACKAGE);
        intent.putExtra(Constants.StoreParams.IS_AUTO_DOWN, autoDownload);
        boolean ok = start(context, intent);
        // Reported whether or not the store opened, with result 1 or 0 and the auto-download flag
        // as 1 or 0.
        ReportUtil.reportItemEvent(Constants.ReportEventID.AD_OPEN_APPSTORE, adItemData, null, positionId, null,
                "result", ok ? 1 : 0, "autoDownload", autoDownload ? 1 : 0);
        return ok;
    }

    /**
     * Shows the ad's page in AdWebActivity: its landing URL, or its render html when preferHtml is set
     * or there is no URL. reportOpen reports the landing page open.
     */
    public static boolean openUrlInWebView(Context context, ADItemData adItemData, boolean reportOpen, boolean preferHtml,
                                           BackUrlInfo backUrlInfo, String positionId) {
        Context ctx = context != null ? context : AppContextProvider.getContext();
        if (adItemData == null || ctx == null) {
            return false;
        }
        String url = adItemData.getLinkUrl();
        String html = adItemData.getRenderHtml();
        Intent intent = new Intent(ctx, AdWebActivity.class);
        // Html is used when it is present and either preferred or the URL is empty. For example,
        // html set, url set and preferHtml false loads the URL; html set and url empty loads the
        // html whatever preferHtml says.
        if (!TextUtils.isEmpty(html) && (preferHtml || TextUtils.isEmpty(url))) {
            intent.putExtra(AdWebActivity.EXTRA_HTML, html);
        } else if (!TextUtils.isEmpty(url)) {
            intent.putExtra(AdWebActivity.EXTRA_URL, url);
        } else {
            // With neither URL nor html, nothing starts and no landing-page report is sent, even
            // when reportOpen is set.
            return false;
        }
        boolean ok = start(ctx, intent);
        // The report comes after the start, so its result says whether AdWebActivity actually
        // started.
        if (reportOpen) {
            ReportUtil.reportItemEvent(Constants.ReportEventID.AD_LANDING_PAGE, adItemData, null, positionId, null,
                    "result", ok ? 1 : 0);
        }
        return ok;
    }
}
