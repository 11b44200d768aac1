/*
 * Looks up per-position media units and per-ad-type timeouts in the strategy config held by
 * StrategyManager. It reads the config afresh on each call, so a newer config takes effect on the
 * next lookup.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.model.StrategyModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/** Reads positions and timeouts from the current strategy config. */
public class PositionHelper {

    /**
     * The position's units keyed by media source, in the config's order; empty without a config or
     * for an unknown position.
     */
    public static HashMap<Integer, PositionUnit> getPositionUnits(String positionId) {
        // A LinkedHashMap behind the HashMap type keeps insertion order, which is the config's
        // unit order.
        HashMap<Integer, PositionUnit> map = new LinkedHashMap<>();
        StrategyModel model = StrategyManager.getInstance().getVivoAdConfig();
        List<PositionUnit> units = model == null ? null : model.integrationPositionMap.get(positionId);
        if (units != null) {
            for (PositionUnit unit : units) {
                // Two units with the same media source keep the first one's place in the order but
                // the later unit's value.
                map.put(unit.mediaSource, unit);
            }
        }
        return map;
    }

    /** The union wait in ms for a Constants.AdType, from the config or StrategyModel.DEFAULT_TIMEOUT. */
    public static Long getTimeout(int adType) {
        StrategyModel model = StrategyManager.getInstance().getVivoAdConfig();
        Long timeout = model == null ? null : model.timeoutMap.get(adType);
        // A type missing from the config, or no config at all, falls back to the default rather
        // than returning null.
        return timeout != null ? timeout : StrategyModel.DEFAULT_TIMEOUT;
    }
}
