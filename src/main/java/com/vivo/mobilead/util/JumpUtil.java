/*
 * Decides where a click on an own ad leads by trying CommonHelper's openers in turn and stopping
 * at the first that starts an activity. dealClick works out auto-download from the item's app info
 * and whether the button was clicked, then delegates to jump. Deeplink outcomes are reported
 * through ReportUtil as they happen.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;

/**
 * The click path. Order: a usable deeplink; an app ad's installed app or its app store page; an
 * rpk ad's rpk deeplink; else the landing page (or render html) in AdWebActivity.
 * Returns the outcome as Constants.ClickReponse.
 */
public class JumpUtil {

    public static int dealClick(Context context, ADItemData adItemData, boolean isClickButton, int clickType,
                                int fallbackType, String positionId, String requestId, BackUrlInfo backUrlInfo) {
        NormalAppInfo app = adItemData == null ? null : adItemData.getNormalAppInfo();
        // Auto-download is off when the item has no app info.
        return jump(context, adItemData, app != null && app.isAutoDownLoad(isClickButton), clickType, fallbackType,
                positionId, requestId, backUrlInfo);
    }

    /** As dealClick, with the auto-download choice already made. clickType/fallbackType go into the deeplink reports. */
    public static int jump(Context context, final ADItemData item, boolean autoDownload, final int clickType,
                           final int fallbackType, final String positionId, final String requestId, BackUrlInfo backUrlInfo) {
        if (item == null) {
            // A null item returns WEBVIEW without opening anything.
            return Constants.ClickReponse.WEBVIEW;
        }
        Deeplink dp = item.getNormalDeeplink();
        // The status check repeats toDeeplink's own, so an unusable deeplink is skipped without a
        // listener call and therefore without a failure report. A usable deeplink that fails to
        // open is reported and falls through to the next step.
        if (dp != null && dp.getStatus() == Constants.DeeplinkStatus.AVAILABLE
                && CommonHelper.toDeeplink(context, item, backUrlInfo, new BaseAd.DeeplinkListener() {
            @Override
            public void onSuccess() {
                // 0 marks success, with an empty reason.
                ReportUtil.reportAdDeepLink(item, 0, "", positionId, clickType, fallbackType, requestId);
            }

            @Override
            public void onFail(String msg) {
                ReportUtil.reportAdDeepLink(item, 1, msg, positionId, clickType, fallbackType, requestId);
            }
        })) {
            return Constants.ClickReponse.LAUNCH;
        }
        NormalAppInfo app = item.getNormalAppInfo();
        if (item.isAppAd() && app != null && !TextUtils.isEmpty(app.getAppPackage())) {
            // An installed app is launched, not sent to the store. If the launch fails, there is
            // no store fallback and the click moves on to the rpk and web steps.
            if (CommonHelper.isAppInstalled(context, app.getAppPackage())) {
                if (CommonHelper.launchApp(context, app.getAppPackage())) {
                    return Constants.ClickReponse.LAUNCH;
                }
            } else if (CommonHelper.toAppStore(context, item, autoDownload, positionId)) {
                return Constants.ClickReponse.APPSTORE;
            }
        }
        Deeplink rpk = item.getRpkDeeplink();
        // Unlike the first deeplink, the rpk link is reported here on both outcomes, through
        // reportRpkAdDeepLink.
        if (item.isRpkAd() && rpk != null && rpk.getStatus() == Constants.DeeplinkStatus.AVAILABLE) {
            boolean ok = CommonHelper.openUri(context, rpk.getUrl(), backUrlInfo);
            ReportUtil.reportRpkAdDeepLink(item, ok ? 0 : 1, positionId, clickType, fallbackType, requestId);
            if (ok) {
                return Constants.ClickReponse.LAUNCH;
            }
        }
        // The result of this last step is not checked: WEBVIEW is returned even when no page could
        // be opened, while the landing-page report records the real outcome.
        CommonHelper.openUrlInWebView(context, item, true, false, backUrlInfo, positionId);
        return Constants.ClickReponse.WEBVIEW;
    }
}
