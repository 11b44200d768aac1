/*
 * Assembles the SDK's own event reports as string maps and hands each one to ReportData on a
 * worker thread. The public methods only choose the event id and the key/value pairs;
 * reportItemEvent adds an ad item's ids, and every path ends in send(), which adds eventId and
 * builds the URL. Values go through map(), which turns them into strings and drops nulls, so an
 * absent value leaves its key out of the report instead of sending "null".
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.Constants.ReportEventID;
import com.vivo.mobilead.report.ReportData;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own reports: each is Constants.AD_REPORT_PREX + "/report" with "eventId" and its
 * caller's values, sent through ReportData (worker thread, never throws).
 */
public class ReportUtil {

    private static final String REPORT_URL = Constants.AD_REPORT_PREX + "/report";

    /** Builds, logs and sends the report on a worker; never throws. */
    private static void send(final String eventId, final Map<String, String> params) {
        // There are two catches. The outer one covers failing to hand the task to the worker; the
        // inner one covers building or sending on the worker. Either way, no report failure
        // reaches the caller's thread.
        try {
            WorkerThread.runOnWorkerThread(() -> {
                try {
                    // eventId is put last, so it overrides any eventId key among the caller's
                    // pairs. Every caller here builds a fresh map, so filling it in on the worker
                    // touches nothing shared.
                    params.put("eventId", eventId);
                    new ReportData(ReportData.buildUrl(REPORT_URL, params), "ReportUtil").sendNow();
                } catch (RuntimeException e) {
                    VADLog.w("ReportUtil", "report " + eventId + " not sent: " + e);
                }
            });
        } catch (RuntimeException e) {
            VADLog.w("ReportUtil", "report " + eventId + " not sent: " + e);
        }
    }

    /**
     * Turns alternating key/value arguments into strings, skipping pairs whose value is null; a
     * trailing key without a value is ignored. Example: map("a", 1, "b", null, "c") gives {a=1}.
     */
    private static Map<String, String> map(Object... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        }
        return m;
    }

    /**
     * A report about one own ad: the item's ids (token, ad id, material ids; a null item adds none),
     * ad type, position id and request id (falling back to the item's), plus key/value pairs.
     */
    public static void reportItemEvent(String eventId, ADItemData item, String adType, String positionId,
                                       String reqId, Object... kv) {
        // Caller pairs go in first. The item's ids and the adType, positionId and reqId added
        // below then replace a caller value with the same key, but only when theirs is non-null.
        Map<String, String> m = map(kv);
        if (item != null) {
            m.putAll(map("token", item.getToken(), "adId", item.getAdId(),
                    "materialIds", item.getAdMaterial() == null ? null : item.getAdMaterial().getMaterialIds()));
            // Only missing arguments fall back to the item; an explicit position or request id
            // wins.
            if (positionId == null) positionId = item.getPositionId();
            if (reqId == null) reqId = item.getRequestID();
        }
        m.putAll(map("adType", adType, "positionId", positionId, "reqId", reqId));
        send(eventId, m);
    }

    /**
     * The plain overloads take ids as strings and skip reportItemEvent, so there is no fallback to
     * an item; puuid is sent as positionId.
     */
    public static void reportAdShow(String adType, String mediaSource, String token, String reqId, String puuid) {
        send(ReportEventID.AD_SHOW_EVENT, map("adType", adType, "mediaSource", mediaSource, "token", token,
                "reqId", reqId, "positionId", puuid));
    }

    /**
     * Always tagged as a video report, whatever ad the item is.
     */
    public static void reportAdShow(ADItemData item, int ctaState, String positionId, String requestId, String mediaSource) {
        reportItemEvent(ReportEventID.AD_SHOW_EVENT, item, Constants.ReportPtype.VIDEO, positionId, requestId,
                "ctaState", ctaState, "mediaSource", mediaSource);
    }

    public static void reportAdClick(String adType, String mediaSource, String token, String reqId, String puuid) {
        send(ReportEventID.AD_CLICK_EVENT, map("adType", adType, "mediaSource", mediaSource, "token", token,
                "reqId", reqId, "positionId", puuid));
    }

    public static void reportMoreRequest(String adType, String mediaSources, String reqId, String puuid) {
        send(ReportEventID.AD_MORE_REQUEST, map("adType", adType, "mediaSources", mediaSources, "reqId", reqId,
                "positionId", puuid));
    }

    public static void reportMoreResponse(String adType, String result, String winSdk, int acWinSdk, String adId,
                                          String token, String posId, String reqId) {
        // acWinSdk is an int and so is always sent; the string fields are sent only when non-null.
        send(ReportEventID.AD_MORE_RESPONSE, map("adType", adType, "result", result, "winSdk", winSdk,
                "acWinSdk", acWinSdk, "adId", adId, "token", token, "positionId", posId, "reqId", reqId));
    }

    public static void reportMaterialInfo(String adType, String token, String mediaSource, String puuid, String title,
                                          String desc, String imageUrls, String reqId) {
        send(ReportEventID.AD_MATERIAL_INFO, map("adType", adType, "token", token, "mediaSource", mediaSource,
                "positionId", puuid, "title", title, "desc", desc, "imageUrls", imageUrls, "reqId", reqId));
    }

    /**
     * There is no position or request id argument, so both always come from the item.
     */
    public static void reportMaterialRequest(String adType, ADItemData item, int result) {
        reportItemEvent(ReportEventID.AD_MATERIAL_REQUEST, item, adType, null, null, "result", result);
    }

    public static void reportPlayerBehavior(String videoUrl, String switchRecord, String skipRecord, String netRecord,
                                            int playResult, String errorPosition, String positionId, String requestId) {
        // Position and request id go under param1 and param2 rather than positionId and reqId, and
        // no item ids are added.
        send(ReportEventID.AD_PLAYER_BEHAVIOR, map("videoUrl", videoUrl, "switchRecord", switchRecord,
                "skipRecord", skipRecord, "netRecord", netRecord, "playResult", playResult,
                "errorPosition", errorPosition, "param1", positionId, "param2", requestId));
    }

    public static void reportVideoAdClick(ADItemData item, int clickType, int fallbackType, int fallbackSubtype,
                                          int rawX, int rawY, int curX, int curY, int clickResult, String positionId,
                                          String requestId, String mediaSource) {
        // Raw and current touch coordinates are sent as rawX/rawY and x/y.
        reportItemEvent(ReportEventID.AD_CLICK_EVENT, item, Constants.ReportPtype.VIDEO, positionId, requestId,
                "clickType", clickType, "fallbackType", fallbackType, "fallbackSubtype", fallbackSubtype,
                "rawX", rawX, "rawY", rawY, "x", curX, "y", curY, "clickResult", clickResult, "mediaSource", mediaSource);
    }

    /** result 0 = opened; msg says why not. */
    public static void reportAdDeepLink(ADItemData item, int result, String msg, String positionId, int fallbackType,
                                        int fallbackSubtype, String requestId) {
        // An empty reason is still sent, since only null values are dropped; a null msg leaves the
        // key out.
        reportItemEvent(ReportEventID.AD_DEEPLINK_EVENT, item, null, positionId, requestId, "result", result,
                "reason", msg, "fallbackType", fallbackType, "fallbackSubtype", fallbackSubtype);
    }

    public static void reportRpkAdDeepLink(ADItemData item, int result, String positionId, int fallbackType,
                                           int fallbackSubtype, String requestId) {
        // Works like reportAdDeepLink, but under the rpk event and without a reason.
        reportItemEvent(ReportEventID.AD_RPK_DEEPLINK_EVENT, item, null, positionId, requestId, "result", result,
                "fallbackType", fallbackType, "fallbackSubtype", fallbackSubtype);
    }

    public static void reportVideoRemove(ADItemData item, String positionId) {
        // There is no request id argument, so it always comes from the item.
        reportItemEvent(ReportEventID.AD_VIDEO_REMOVE, item, Constants.ReportPtype.VIDEO, positionId, null);
    }

    public static void reportAdClosed(ADItemData item, int scene, int position, int closeType, String positionId,
                                      String requestId) {
        // Close types are unique across ad kinds, so the close type tells the ad kind.
        String adType = closeType == Constants.CloseType.INTERSITIAL_CLOSE ? Constants.ReportPtype.INTERSTITIAL
                : closeType == Constants.CloseType.BANNER_CLOSE || closeType == Constants.CloseType.BANNER_REFRESH
                ? Constants.ReportPtype.BANNER : Constants.ReportPtype.VIDEO;
        // Example: BANNER_REFRESH gives the banner type and INTERSITIAL_CLOSE gives the
        // interstitial type; every other close type falls to video.
        reportItemEvent(ReportEventID.AD_CLOSED_EVENT, item, adType, positionId, requestId,
                "scene", scene, "position", position, "closeType", closeType);
    }

    public static void reportVideoStartPlay(ADItemData item, String positionId, String requestId, String mediaSource) {
        reportItemEvent(ReportEventID.AD_VIDEO_START, item, Constants.ReportPtype.VIDEO, positionId, requestId,
                "mediaSource", mediaSource);
    }

    public static void reportAdShowFailed(ADItemData item, int reason, String positionId, String requestId) {
        reportItemEvent(ReportEventID.AD_EXPOSURE_FAILED, item, Constants.ReportPtype.VIDEO, positionId, requestId,
                "reason", reason);
    }

    /** finished: 1 played to the end, 0 closed early; position is the play position. */
    public static void reportVideoPlay(ADItemData item, int position, int extra, int finished, String positionId,
                                       String requestId) {
        reportItemEvent(ReportEventID.AD_VIDEO_PROGRESS, item, Constants.ReportPtype.VIDEO, positionId, requestId,
                "position", position, "extra", extra, "finished", finished);
    }
}
