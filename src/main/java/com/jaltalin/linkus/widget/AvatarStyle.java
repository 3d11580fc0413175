/*
 * Fixed style for the toast library: white text of at most 10 lines on a mostly opaque dark grey
 * box with rounded corners, placed at the bottom centre and lifted 240 from the edge. Text size,
 * corner radius and padding are given in dp and converted through DensityUtils with the stored
 * context, so the context must stay set for the style's lifetime.
 */
package com.jaltalin.linkus.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.hjq.toast.IToastStyle;
import com.jaltalin.linkus.libs.util.DensityUtils;

public class AvatarStyle implements IToastStyle {

    private Context context;

    public AvatarStyle(Context context) {
        this.context = context;
    }

    @Override
    public int getPaddingBottom() {
        // This returns the same value as getPaddingTop(), so changing getPaddingTop() changes both.
        return getPaddingTop();
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM|Gravity.CENTER;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getMaxLines() {
        return 10;
    }

    @Override
    public float getTextSize() {
        // The int that dp2px returns is widened to float here.
        return DensityUtils.dp2px(context, 13.0F);
    }

    @Override
    public int getCornerRadius() {
        return DensityUtils.dp2px(context, 7.0F);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getPaddingTop() {
        return DensityUtils.dp2px(context, 8.0F);
    }

    @Override
    public int getYOffset() {
        // Unlike the sizes above, this offset is returned as is, with no dp conversion.
        return 240;
    }

    @Override
    public int getBackgroundColor() {
        // In ARGB, the leading 0xEE alpha is 238 of 255, so the grey is about 93% opaque.
        return 0xEE575757;
    }

    /**
     * End padding mirrors start padding, so the text has equal space on both sides.
     */
    @Override
    public int getPaddingEnd() {
        return getPaddingStart();
    }

    @Override
    public int getPaddingStart() {
        return DensityUtils.dp2px(context, 10.0F);
    }

    @Override
    public int getZ() {
        return 30;
    }
}
