/*
 * Converts dp sizes to pixels for a context's display density.
 */
package com.vivo.mobilead.util;

import android.content.Context;

public class DensityUtils {

    /** dp to pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Second name for dp2px. */
    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}
