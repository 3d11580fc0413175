package com.hjq.toast;

/**
 * Stand-in for hjq ToastUtils' {@code IToastStyle} (obfuscated {@code b.b.a.d_2}): how a toast looks.
 * Sizes are in pixels.
 */
public interface IToastStyle {

    /** {@code getPaddingBottom}. */
    int a();

    /** {@code getGravity}. */
    int b();

    /** {@code getTextColor}. */
    int c();

    /** {@code getMaxLines}. */
    int d();

    /** {@code getTextSize}. */
    float e();

    /** {@code getCornerRadius}. */
    int f();

    /** {@code getXOffset}. */
    int g();

    /** {@code getPaddingTop}. */
    int h();

    /** {@code getYOffset}. */
    int i();

    /** {@code getBackgroundColor}. */
    int j();

    int getZ();

    int getPaddingStart();

    int getPaddingEnd();
}
