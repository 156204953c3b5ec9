/*
 * Rounds dp times system density; 2 dp at density 1.5 gives 3.
 */
package com.baidu.dutube.util;

import android.content.res.Resources;

public class DensityUtil {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
