package net.lucode.hackware.magicindicator.d;

import android.content.Context;

/**
 * Stand-in for MagicIndicator's {@code buildins.UIUtil} (obfuscated {@code d.b_2}).
 */
public final class b_2 {

    private b_2() {
    }

    /** {@code dip2px}: density-independent pixels to pixels, rounded. */
    public static int a(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
