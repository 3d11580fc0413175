package com.hjq.toast;

/**
 * Stand-in for hjq ToastUtils' {@code com.hjq.toast.IToastStyle}: how a toast looks.
 * Sizes are in pixels.
 */
public interface IToastStyle {

    int getGravity();

    int getXOffset();

    int getYOffset();

    int getZ();

    int getCornerRadius();

    int getBackgroundColor();

    int getTextColor();

    float getTextSize();

    int getMaxLines();

    int getPaddingStart();

    int getPaddingTop();

    int getPaddingEnd();

    int getPaddingBottom();
}
