/*
 * Reads the four strings of the video object with the shared str helper, so each is null when
 * absent or JSON null; ADItemData keeps the whole Video null when the object is missing.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

/** The item's "video". */
public class Video implements Serializable {

    private String videoUrl;
    private String previewImgUrl;
    private String title;
    private String desc;

    public Video(JSONObject o) {
        videoUrl = ADItemData.str(o, "videoUrl");
        previewImgUrl = ADItemData.str(o, "previewImgUrl");
        title = ADItemData.str(o, "title");
        desc = ADItemData.str(o, "desc");
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPreviewImgUrl() {
        return previewImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
