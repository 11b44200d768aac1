/*
 * Parses the material object with the shared ADItemData helpers; absent or JSON-null texts give
 * null, and imageUrls is never null but may be empty, holding only non-null entries.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/** The item's "material": ids, texts and image URLs. */
public class AdMaterial implements Serializable {

    private String materialIds;
    private String title;
    private String description;
    private List<String> imageUrls;

    public AdMaterial(JSONObject o) {
        materialIds = ADItemData.str(o, "materialIds");
        title = ADItemData.str(o, "title");
        description = ADItemData.str(o, "description");
        imageUrls = ADItemData.strings(o.optJSONArray("imageUrls"));
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMaterialIds() {
        return materialIds;
    }
}
