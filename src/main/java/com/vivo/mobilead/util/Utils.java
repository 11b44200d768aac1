/*
 * Keeps the wrap under one key of a source-keyed map and destroys the rest. It removes them
 * through the entry iterator so the map can be changed during the walk.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.BaseAdWrap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Utils {

    /**
     * Destroys every wrap but the one under keepKey (null keeps none) and drops it from the map.
     */
    public static void destroyUnusedWraps(Integer keepKey, HashMap<Integer, ? extends BaseAdWrap> wraps) {
        if (wraps == null) {
            return;
        }
        Iterator<? extends Map.Entry<Integer, ? extends BaseAdWrap>> it = wraps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ? extends BaseAdWrap> entry = it.next();
            if (keepKey != null && keepKey.equals(entry.getKey())) {
                continue;
            }
            if (entry.getValue() != null) {
                entry.getValue().destroy();
            }
            // it.remove() drops the entry without a ConcurrentModificationException. Null values
            // are removed too, just without a destroy call.
            it.remove();
        }
    }
}
