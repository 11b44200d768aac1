/*
 * Turns an ad item's monitor URLs for one event type into outgoing reports. The short overload
 * passes Constants.DEFAULT_COORDINATE for every coordinate. The long one replaces the four
 * coordinate macros in each URL and sends one ReportData per URL, labelled with the event type and
 * the position id.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.report.ReportData;

/** Fires the item's third-party monitor URLs for an event, with the click coordinates filled in. */
public class ThirdReportUtil {

    public static void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type, String positionId) {
        int d = Constants.DEFAULT_COORDINATE;
        reportAdThirdPartyEvent(item, type, d, d, d, d, d, d, d, d, positionId);
    }

    /** downX, downY, upX, upY fill __DX__ __DY__ __UX__ __UY__; the last four ints are not placed in URLs. */
    public static void reportAdThirdPartyEvent(ADItemData item, Constants.AdEventType type, int downX, int downY,
                                               int upX, int upY, int a, int b, int c, int d, String positionId) {
        if (item == null || type == null) {
            return;
        }
        // Each URL is filled and sent on its own. A null entry is skipped, and a null item or type
        // sends nothing at all.
        for (String url : item.getMonitorUrls(type.getType())) {
            if (url == null) continue;
            String filled = url.replace("__DX__", String.valueOf(downX)).replace("__DY__", String.valueOf(downY))
                    .replace("__UX__", String.valueOf(upX)).replace("__UY__", String.valueOf(upY));
            new ReportData(filled, "third:" + type + ":" + positionId).send();
        }
    }
}
