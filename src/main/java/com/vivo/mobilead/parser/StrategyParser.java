/*
 * Builds a StrategyModel from the strategy answer. doParse fails on a nonzero code, then stamps
 * the parse time and next-request time. It fills the timeout and app-id maps. It splits positions
 * by status into the integration and unable-integration maps, each mapping a position id to its
 * list of source/posId units. Only after all of that succeeds are the skip-button place and banner
 * refresh seconds written to FPSetting. Any malformed field throws out of doParse, so
 * StrategyManager keeps its old config.
 */
package com.vivo.mobilead.parser;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.net.NetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses the strategy config answer into a StrategyModel. A code other than 0 fails with that code.
 * Positions whose status is not NORMAL go to unableIntegrationPositionMap. The skip-button place and
 * the banner refresh seconds go to FPSetting.
 */
public class StrategyParser extends ResponseParser {

    @Override
    protected Object doParse(JSONObject response) throws NetException, JSONException {
        // Unlike optInt, getInt throws when code is missing, so such an answer fails as a
        // JSONException.
        int code = response.getInt("code");
        if (code != 0) {
            throw new NetException(code, response.optString("msg"));
        }
        StrategyModel model = new StrategyModel();
        model.timeStamp = System.currentTimeMillis();
        // nextRequestTime is in seconds: 600 gives timeStamp + 600000 ms, while a missing value
        // gives 0, making the config due again at once.
        model.mNextRequestTime = model.timeStamp + response.optLong("nextRequestTime") * 1000;
        // A missing status counts as NORMAL.
        model.mAppStatus = response.optInt("status", Status.NORMAL);

        JSONObject timeouts = response.optJSONObject("timeouts");
        if (timeouts != null) {
            for (Iterator<String> it = timeouts.keys(); it.hasNext(); ) {
                String key = it.next();
                // Keys must be integer strings; a key such as "x" throws NumberFormatException,
                // which is a RuntimeException.
                model.timeoutMap.put(Integer.valueOf(key), timeouts.getLong(key));
            }
        }
        JSONObject appIds = response.optJSONObject("appIds");
        if (appIds != null) {
            for (Iterator<String> it = appIds.keys(); it.hasNext(); ) {
                String key = it.next();
                model.putAppId(key, appIds.getString(key));
            }
        }
        JSONArray positions = response.optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject position = positions.getJSONObject(i);
            List<PositionUnit> units = new ArrayList<>();
            JSONArray array = position.optJSONArray("units");
            for (int j = 0; array != null && j < array.length(); j++) {
                JSONObject unit = array.getJSONObject(j);
                // source and posId are both required; a unit missing either one fails the whole
                // answer.
                units.add(new PositionUnit(unit.getInt("source"), unit.getString("posId")));
            }
            if (position.optInt("status", Status.NORMAL) == Status.NORMAL) {
                // A repeated positionId overwrites the earlier entry in its map.
                model.integrationPositionMap.put(position.getString("positionId"), units);
            } else {
                model.unableIntegrationPositionMap.put(position.getString("positionId"), units);
            }
        }
        // Written only once the whole answer has parsed, so a bad answer leaves the old values.
        if (response.has("skipBtnLocation")) {
            FPSetting.getInstance().putInt("SKIP_BTN_LOCATION", response.getInt("skipBtnLocation"));
        }
        if (response.has("bannerRefreshSeconds")) {
            FPSetting.getInstance().putInt(FPSetting.KEY_BANNER_REFRESH, response.getInt("bannerRefreshSeconds"));
        }
        return model;
    }
}
