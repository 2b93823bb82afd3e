/*
 * Converts dp to pixels by the display density, rounding up, so 1 dp at density 0.75 becomes 1 px.
 */
package com.drabefen.manager.util;

import android.content.Context;

public final class DensityUtil {

    /**
     * dp to px, rounded up.
     */
    public static int dp2pxOver(Context context, float dp) {
        return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().density);
    }
}
