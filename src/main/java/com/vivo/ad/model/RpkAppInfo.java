/*
 * Reads only the icon URL, which is null when the key is absent or JSON null.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

/** The item's "rpkAppInfo": the advertised quick app. */
public class RpkAppInfo implements Serializable {

    private String iconUrl;

    public RpkAppInfo(JSONObject o) {
        iconUrl = ADItemData.str(o, "iconUrl");
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
