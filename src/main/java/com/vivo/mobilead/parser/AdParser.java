/*
 * Turns an ad response JSON into a list of ADItemData. doParse checks the code field and reads the
 * response-wide token and showPriority. It then builds one item per "ads" entry and stamps each
 * with those values and with the request and position ids from the constructor. The token and
 * priority also stay on the parser, for getToken and getShowPriority after parsing.
 */
package com.vivo.mobilead.parser;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.NetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Parses the ad answer into ADItemData (an empty list when it holds no ads); code != 0 fails with 103. */
public class AdParser extends ResponseParser {

    private final String positionId;
    private final String requestId;
    private String token;
    private int[] showPriority;

    public AdParser(String positionId, String requestId) {
        this.positionId = positionId;
        this.requestId = requestId;
    }

    @Override
    protected Object doParse(JSONObject response) throws NetException, JSONException {
        // A missing code defaults to -1, so an answer without one also fails.
        int code = response.optInt("code", -1);
        if (code != 0) {
            throw new NetException(Constants.ErrorCode.ERROR_SERVER_EXCEPTION, "server code " + code + ": " + response.optString("msg"));
        }
        // An explicit JSON null gives null instead of the string optString would return for it.
        token = response.isNull("token") ? null : response.optString("token");
        JSONArray prio = response.optJSONArray("showPriority");
        if (prio != null) {
            showPriority = new int[prio.length()];
            for (int i = 0; i < prio.length(); i++) {
                // getInt throws JSONException for a non-numeric entry, which fails the whole
                // parse.
                showPriority[i] = prio.getInt(i);
            }
        }
        List<ADItemData> ads = new ArrayList<>();
        JSONArray items = response.optJSONArray("ads");
        for (int i = 0; items != null && i < items.length(); i++) {
            ADItemData item = new ADItemData(items.getJSONObject(i));
            item.setToken(token);
            // Every item gets the same array instance, so a change made through one item shows in
            // all of them.
            item.setShowPriority(showPriority);
            item.setRequestID(requestId);
            item.setPositionId(positionId);
            ads.add(item);
        }
        return ads;
    }

    public String getToken() {
        return token;
    }

    public int[] getShowPriority() {
        return showPriority;
    }
}
