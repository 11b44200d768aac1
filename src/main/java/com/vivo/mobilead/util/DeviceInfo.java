/*
 * Reads screen size, density, navigation bar height and orientation. The size and density methods
 * use the system resources and need no context; the others read the given context's resources.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class DeviceInfo {

    public static int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getDeviceDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** Height in pixels of the system navigation bar, 0 when the platform does not define one. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // The lookup asks the platform's own "android" package, and getIdentifier returns 0 when
        // the dimension does not exist there.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
