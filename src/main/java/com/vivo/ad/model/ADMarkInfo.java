/*
 * One flag, false at start; ADItemData creates one per ad and returns that same object for callers
 * to update.
 */
package com.vivo.ad.model;

import java.io.Serializable;

/** Per-ad mark state; reportClose marks that the ad's close is to be reported. */
public class ADMarkInfo implements Serializable {

    private boolean reportClose;

    public boolean isReportClose() {
        return reportClose;
    }

    public void setReportClose(boolean reportClose) {
        this.reportClose = reportClose;
    }
}
