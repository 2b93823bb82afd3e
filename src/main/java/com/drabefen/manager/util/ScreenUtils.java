/*
 * Derives orientation-aware screen sizes, in pixels, from the display metrics.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return 0: width, 1: height, in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenShortSideLength(Context context) {
        int[] size = getScreenSize(context);
        // The smaller of width and height, so the result does not depend on orientation.
        return Math.min(size[0], size[1]);
    }

    /**
     * The screen's width for the current orientation: its short side in portrait, its long side in landscape.
     */
    public static int getScreenWidthWithCheckOrientation(Context context) {
        int[] size = getScreenSize(context);
        // Metrics of 1080 by 1920 give 1920 in landscape and 1080 in portrait, whichever way round
        // the metrics report the sides.
        return isPortrait(context) ? Math.min(size[0], size[1]) : Math.max(size[0], size[1]);
    }

    public static int getScreenHeightWithCheckOrientation(Context context) {
        int[] size = getScreenSize(context);
        // Counterpart of the width: the long side in portrait and the short side in landscape.
        return isPortrait(context) ? Math.max(size[0], size[1]) : Math.min(size[0], size[1]);
    }
}
