package com.jaltalin.linkus.libs.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.estech.emobile.R;

/**
 * Converts dp and sp to pixels and gives the screen size, from the context's display metrics, and
 * sets the padding of a list's catalog letter.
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

    /**
     * Gives a list's catalog letter half of its layout's left padding and no other padding. The
     * layout's value is kept in a tag on the first bind, so a recycled view is not halved again.
     */
    public static void halveCatalogPadding(View catalogView) {
        Object layoutPaddingLeft = catalogView.getTag(R.id.alphalist_catalog_tv);
        if (layoutPaddingLeft == null) {
            layoutPaddingLeft = catalogView.getPaddingLeft();
            catalogView.setTag(R.id.alphalist_catalog_tv, layoutPaddingLeft);
        }
        catalogView.setPadding((Integer) layoutPaddingLeft / 2, 0, 0, 0);
    }
}
