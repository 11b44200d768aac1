/*
 * Sends splash-manager events down two channels: SDK event reports through
 * ReportUtil.reportItemEvent and third-party monitor URLs through ThirdReportUtil. The static type
 * of the second argument picks the reportEvent overload, so a String and an AdEventType reach
 * different channels.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.Constants.ReportEventID;

/** Reports for ads loaded outside BaseAd (the hot splash manager). */
public class AdEventReporter {

    /**
     * The hot splash's expired-ad path. The String here is the expired ad's ReportPtype ("3"), not
     * an event, so this form and the AdEventType form below report different things.
     */
    public static void reportEvent(ADItemData item, String adType, String sourceId) {
        // Always reports AD_MATERIAL_EXPIRE with adType as the report's ad type. Position and
        // request ids are null here, so reportItemEvent takes them from the item.
        ReportUtil.reportItemEvent(ReportEventID.AD_MATERIAL_EXPIRE, item, adType, null, null, "sourceId", sourceId);
    }

    /** The item's third-party monitor URLs for the event. */
    public static void reportEvent(ADItemData item, Constants.AdEventType type, String sourceId) {
        ThirdReportUtil.reportAdThirdPartyEvent(item, type, item == null ? null : item.getPositionId());
    }

    public static void reportAdResponse(ADItemData item, String adType, String sourceId, int slot, int count) {
        // result 1 marks a successful response; slot and count go out as position and count.
        ReportUtil.reportItemEvent(ReportEventID.AD_REQUEST_EVENT, item, adType, null, null, "result", 1,
                "sourceId", sourceId, "position", slot, "count", count);
    }

    public static void reportAdFailure(AdError error, String positionId, String sourceId, String adType, int slot, int count) {
        // With no item, position and request id come only from the arguments. Each error field is
        // sent only when error is non-null, because ReportUtil drops null values.
        ReportUtil.reportItemEvent(ReportEventID.AD_REQUEST_EVENT, null, adType, positionId,
                error == null ? null : error.getRequestId(), "result", 0, "sourceId", sourceId, "position", slot,
                "count", count, "errorCode", error == null ? null : error.getErrorCode(),
                "errorMsg", error == null ? null : error.getErrorMsg(), "token", error == null ? null : error.getToken());
    }
}
