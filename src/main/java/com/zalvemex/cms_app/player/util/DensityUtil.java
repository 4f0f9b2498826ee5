package com.zalvemex.cms_app.player.util;

import android.content.Context;

/**
 * The screen's size in pixels, for sizing the video player.
 */
public class DensityUtil {

    public static float getWidthInPx(Context context) {
        // Pixels of the current orientation, returned as a float for layout math.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
