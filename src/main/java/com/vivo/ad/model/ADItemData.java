/*
 * Parses one ad object from the response JSON into typed fields and sub-objects. It also carries
 * per-request values (token, show priority, request id, position id, load time) that are filled in
 * later through setters. The static str and strings helpers are shared with the sub-object parsers
 * in this package, so all of them treat absent and JSON null values alike. Readers use the
 * getters; getMonitorUrls hands out read-only lists of third-party tracking URLs keyed by event
 * type.
 */
package com.vivo.ad.model;

import com.vivo.mobilead.model.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One ad of the ad response ("ads" item of the wire format). Absent sub-objects give null, except
 * the material (never null) and the mark info.
 */
public class ADItemData implements Serializable {

    private String adId;
    /**
     * Style code compared with Constants.AdStyle in isAppAd and isRpkAd; it is 0 when absent.
     */
    private int adStyle;
    private int materialType;
    private int showTime;
    /**
     * Milliseconds since the epoch, compared with System.currentTimeMillis in isExpired.
     */
    private long expireTime;
    private String adLogo;
    private String adText;
    private String tag;
    private String sourceAvatar;
    private String renderHtml;
    private String linkUrl;
    private AdMaterial adMaterial;
    private NormalAppInfo normalAppInfo;
    private RpkAppInfo rpkAppInfo;
    private Deeplink normalDeeplink;
    private Deeplink rpkDeeplink;
    private Video video;
    private AdConfig adConfig;
    /**
     * Maps event type to URL list; only keys of the "monitorUrls" object that parse as integers
     * get in.
     */
    private HashMap<Integer, ArrayList<String>> monitorUrls = new HashMap<>();
    private ADMarkInfo adMarkInfo = new ADMarkInfo();

    /**
     * Not read from JSON; these stay null or 0 until their setters are called.
     */
    private String token;
    private int[] showPriority;
    private String requestID;
    private String positionId;
    private long loadTimestamp;

    /**
     * Expects a non-null item; absent numbers become 0 through optInt and optLong, and absent
     * strings become null through str.
     */
    public ADItemData(JSONObject item) {
        adId = str(item, "adId");
        adStyle = item.optInt("adStyle");
        materialType = item.optInt("materialType");
        showTime = item.optInt("showTime");
        expireTime = item.optLong("expireTime");
        adLogo = str(item, "adLogo");
        adText = str(item, "adText");
        tag = str(item, "tag");
        sourceAvatar = str(item, "sourceAvatar");
        renderHtml = str(item, "renderHtml");
        linkUrl = str(item, "linkUrl");
        JSONObject o = item.optJSONObject("material");
        // An absent material is parsed from an empty object, so callers get null texts and an
        // empty image list rather than a null material.
        adMaterial = new AdMaterial(o != null ? o : new JSONObject());
        o = item.optJSONObject("appInfo");
        // The other sub-objects stay null when absent or not objects, so callers must check them.
        normalAppInfo = o != null ? new NormalAppInfo(o) : null;
        o = item.optJSONObject("rpkAppInfo");
        rpkAppInfo = o != null ? new RpkAppInfo(o) : null;
        o = item.optJSONObject("deeplink");
        normalDeeplink = o != null ? new Deeplink(o) : null;
        o = item.optJSONObject("rpkDeeplink");
        rpkDeeplink = o != null ? new Deeplink(o) : null;
        o = item.optJSONObject("video");
        video = o != null ? new Video(o) : null;
        o = item.optJSONObject("adConfig");
        adConfig = o != null ? new AdConfig(o) : null;
        o = item.optJSONObject("monitorUrls");
        if (o != null) {
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // A non-array value gives an empty list via strings(null); keys such as "01"
                    // and "1" map to the same Integer, and the one read later replaces the
                    // earlier.
                    monitorUrls.put(Integer.valueOf(key), strings(o.optJSONArray(key)));
                } catch (NumberFormatException ignored) {
                    // not an event type
                }
            }
        }
    }

    /** The value, or null when the key is absent or JSON null. */
    static String str(JSONObject o, String key) {
        // Non-string values are converted, e.g. the number 12 gives "12".
        return o.isNull(key) ? null : o.optString(key);
    }

    /**
     * Collects the non-null entries as strings, in order, e.g. ["a", null, 3] gives [a, 3]; a null
     * array gives an empty list, not null.
     */
    static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    list.add(array.optString(i));
                }
            }
        }
        return list;
    }

    public NormalAppInfo getNormalAppInfo() {
        return normalAppInfo;
    }

    public RpkAppInfo getRpkAppInfo() {
        return rpkAppInfo;
    }

    public Deeplink getNormalDeeplink() {
        return normalDeeplink;
    }

    public Deeplink getRpkDeeplink() {
        return rpkDeeplink;
    }

    public AdMaterial getAdMaterial() {
        return adMaterial;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public Video getVideo() {
        return video;
    }

    public ADMarkInfo getADMarkInfo() {
        return adMarkInfo;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    /**
     * The array is stored by reference, not copied.
     */
    public void setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
    }

    /**
     * True for both the downloader style and the open-app style.
     */
    public boolean isAppAd() {
        return adStyle == Constants.AdStyle.AD_APP_DOWNLOADER || adStyle == Constants.AdStyle.AD_APP_OPEN;
    }

    public boolean isRpkAd() {
        return adStyle == Constants.AdStyle.AD_RPK;
    }

    /** An expire time of 0 means the ad never expires. */
    public boolean isExpired() {
        // A negative value is treated like 0, and the ad counts as expired only once the clock is
        // strictly past expireTime.
        return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getSourceAvatar() {
        return sourceAvatar;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public String getAdText() {
        return adText;
    }

    public String getTag() {
        return tag;
    }

    public String getAdId() {
        return adId;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getRenderHtml() {
        return renderHtml;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLoadTimestamp(long timestamp) {
        this.loadTimestamp = timestamp;
    }

    /** Third-party monitor URLs for an event type (Constants.AdEventType.getType()); never null. */
    public List<String> getMonitorUrls(int eventType) {
        ArrayList<String> urls = monitorUrls.get(eventType);
        // The wrapper stops callers from changing the stored list; an unknown event type gets the
        // shared empty list.
        return urls != null ? Collections.unmodifiableList(urls) : Collections.<String>emptyList();
    }
}
