/*
 * Converts between dp and px by scaling with the display's density ratio, densityDpi /
 * DENSITY_DEFAULT (160); toPx multiplies by it and toDp divides.
 */
package com.talvenix.guertz.tla.project.project.Tools.ScreenTools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public abstract class Resolution {

    // ####
    // Method
    // ####
    public static float toPx(float px, Context context) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        Log.d("dpToPX", px + "  |  " + metrics.densityDpi + "  |  " + DisplayMetrics.DENSITY_DEFAULT + " = " + (px * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT)));
        // The float cast keeps the ratio fractional: at 240 dpi, 10 becomes 10 * 1.5 = 15, where
        // integer division would give a ratio of 1 and a result of 10.
        return (px * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static float toDp(int px, Context context) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // At 480 dpi, 30 px gives 30 / 3 = 10 dp.
        return ( px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
