/*
 * Maps the active network to one of four small ints through ConnectivityManager, and derives from
 * that whether reporting is skipped.
 */
package com.vivo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state of the device; NetUtils.isNetworkAvailable reads it too. */
public class NetworkUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    /** 0 when there is no connected network (or no context), else 1 wifi, 2 mobile, 3 other. */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Anything that is neither wifi nor mobile, such as ethernet, falls to TYPE_OTHER.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_OTHER;
    }

    /** Reports are skipped while there is no network connection. */
    public static boolean isReportDisabled(Context context) {
        // Any connected type, TYPE_OTHER included, lets reports through.
        return getNetworkType(context) == TYPE_NONE;
    }
}
