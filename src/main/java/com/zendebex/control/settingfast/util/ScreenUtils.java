/*
 * Turns a density-independent size into pixels through TypedValue.applyDimension. For example, 10
 * dp on a display with density 2.0 gives 20 px.
 */
package com.zendebex.control.settingfast.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {

    /**
     * Converts a dp value to pixels with the display metrics.
     */
    public static float convertDimension(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
