/*
 * Reads the advertised app's fields from the appInfo object; absent strings give null.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

/** The item's "appInfo": the advertised app. */
public class NormalAppInfo implements Serializable {

    private String appPackage;
    private String iconUrl;
    private float score;
    private String downloadCount;
    private boolean autoDownload;

    public NormalAppInfo(JSONObject o) {
        appPackage = ADItemData.str(o, "appPackage");
        iconUrl = ADItemData.str(o, "iconUrl");
        // Absent or non-numeric scores give 0.
        score = (float) o.optDouble("score", 0);
        downloadCount = ADItemData.str(o, "downloadCount");
        // Only a value that reads as 1 turns auto download on; absent, 0 or 2 leave it off.
        autoDownload = o.optInt("autoDownload") == 1;
    }

    /** The store starts the download by itself only when the ad allows it and the button was clicked. */
    public boolean isAutoDownLoad(boolean isClickButton) {
        // With isClickButton false the result is false whatever the flag, as in NativeAdLoader's
        // taps.
        return autoDownload && isClickButton;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public float getScore() {
        return score;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
