package com.jaltalin.linkus.libs.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp and sp to pixels and gives the screen size, from the context's display metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Context context, float spValue) {
        return spValue * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
