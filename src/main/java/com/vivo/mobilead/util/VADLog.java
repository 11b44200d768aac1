/*
 * Thin static wrappers over android.util.Log at debug, info, warn and error levels. Sharing the
 * tag prefix lets all SDK entries be filtered together, and String.valueOf makes a null message
 * log as the text "null".
 */
package com.vivo.mobilead.util;

import android.util.Log;

import com.vivo.mobilead.model.Constants;

/** SDK logging through android.util.Log, every tag prefixed with Constants.AD_TAG. */
public class VADLog {

    public static void d(String tag, String msg) {
        Log.d(Constants.AD_TAG + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(Constants.AD_TAG + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(Constants.AD_TAG + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(Constants.AD_TAG + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(Constants.AD_TAG + tag, String.valueOf(msg), tr);
    }
}
