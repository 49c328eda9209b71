/*
 * Converts dp to pixels by the screen density, adding 0.5 so truncation rounds to nearest.
 */
package com.fennemex.struggle.photo.scanner.util2;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
