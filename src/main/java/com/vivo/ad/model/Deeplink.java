/*
 * Reads status and url from a deeplink object; status is 0 when absent, and url is null when
 * absent or JSON null.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A deeplink; status Constants.DeeplinkStatus (1 usable). */
public class Deeplink implements Serializable {

    private int status;
    private String url;

    public Deeplink(JSONObject o) {
        status = o.optInt("status");
        url = ADItemData.str(o, "url");
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
