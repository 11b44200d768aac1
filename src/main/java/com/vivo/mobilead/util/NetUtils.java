/*
 * Answers whether any network is connected by asking NetworkUtil for the current type and
 * comparing it with TYPE_NONE.
 */
package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.common.NetworkUtil;

/** Second name for the network check: see NetworkUtil. */
public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.getNetworkType(context) != NetworkUtil.TYPE_NONE;
    }
}
