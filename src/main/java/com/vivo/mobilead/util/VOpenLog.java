/*
 * Passes debug and warning messages unchanged to VADLog, so they get the same tag prefix and null
 * handling.
 */
package com.vivo.mobilead.util;

/** Second name for the SDK log: delegates to VADLog. */
public class VOpenLog {

    public static void d(String tag, String msg) {
        VADLog.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        VADLog.w(tag, msg);
    }
}
