/*
 * Copies the fields of the ad's "adConfig" JSON into typed values once, at construction.
 * ADItemData builds it only when that key holds an object, so getAdConfig can return null and
 * callers must check. The values are codes and intervals whose meaning is up to their readers;
 * this class checks no ranges.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

/** The item's "adConfig": video interaction settings and the hot-splash intervals (seconds). */
public class AdConfig implements Serializable {

    private int playEndInteraction;
    private int endingCardClickable;
    private int endingCardDldtype;
    private int videoInteractiveType;
    private int videoBtnStyle;
    private int videoBannerClickable;
    private int videoBannerDldtype;
    private long warmStartReqInterval;
    private long warmStartTotalInterval;
    private long warmStartCurrentInterval;

    /**
     * o must not be null; absent or non-numeric values read as 0 through optInt and optLong.
     */
    public AdConfig(JSONObject o) {
        playEndInteraction = o.optInt("playEndInteraction");
        endingCardClickable = o.optInt("endingCardClickable");
        endingCardDldtype = o.optInt("endingCardDldtype");
        videoInteractiveType = o.optInt("videoInteractiveType");
        videoBtnStyle = o.optInt("videoBtnStyle");
        videoBannerClickable = o.optInt("videoBannerClickable");
        videoBannerDldtype = o.optInt("videoBannerDldtype");
        // The intervals are read as long, so values beyond the int range are kept whole instead of
        // being cut down as optInt would.
        warmStartReqInterval = o.optLong("warmStartReqInterval");
        warmStartTotalInterval = o.optLong("warmStartTotalInterval");
        warmStartCurrentInterval = o.optLong("warmStartCurrentInterval");
    }

    public int getPlayEndInteraction() {
        return playEndInteraction;
    }

    public int getEndingCardClickable() {
        return endingCardClickable;
    }

    public int getEndingCardDldtype() {
        return endingCardDldtype;
    }

    public int getVideoInteractiveType() {
        return videoInteractiveType;
    }

    public int getVideoBtnStyle() {
        return videoBtnStyle;
    }

    public int getVideoBannerClickable() {
        return videoBannerClickable;
    }

    public int getVideoBannerDldtype() {
        return videoBannerDldtype;
    }

    public long getWarmStartReqInterval() {
        return warmStartReqInterval;
    }

    public long getWarmStartTotalInterval() {
        return warmStartTotalInterval;
    }

    public long getWarmStartCurrentInterval() {
        return warmStartCurrentInterval;
    }
}
