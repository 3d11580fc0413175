/*
 * Paints a disc in the given colour with white, centred text over whatever bounds it is given,
 * using the smaller side as the diameter. A ConfigBuilder gathers size, font and case settings.
 * buildRound copies them into the drawable's final fields, so changing the builder later leaves
 * already built drawables as they are. The text size is set on every draw, so without a configured
 * font size it follows the current bounds.
 */
package com.jaltalin.linkus.libs.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * A letter avatar: a filled circle with white text (usually the first letter of a name) in its
 * centre, for contacts that have no photo. Built with
 * {@code builder().beginConfig()...endConfig().buildRound(text, color)}.
 */
public class AvatarTextDrawable extends Drawable {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;
    private final int fontSize;

    private AvatarTextDrawable(ConfigBuilder builder, String text, int color) {
        // Upper-casing follows the device's default locale.
        this.text = builder.toUpperCase ? text.toUpperCase(Locale.getDefault()) : text;
        this.width = builder.width;
        this.height = builder.height;
        this.fontSize = builder.fontSize;
        circlePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Bold turns on both the bold typeface and synthetic emboldening.
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPaint.setFakeBoldText(builder.bold);
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // Bounds of 100 by 80 give a radius of 40, centred at (50, 40).
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        // Without a font size the text is as tall as the circle's radius.
        textPaint.setTextSize(fontSize > 0 ? fontSize : radius);
        // Shifts the baseline so the glyphs' ascent-to-descent box is centred: with ascent -30 and
        // descent 8, the baseline sits 11 below the centre.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The default of -1 means no intrinsic size, so the host's bounds decide the size.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the circle is filtered; the text stays white.
        circlePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the corners outside the circle are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Collects the size and font settings between beginConfig and endConfig; sizes are in pixels,
     * and -1 (the default width and height) means no intrinsic size.
     */
    public static class ConfigBuilder {
        private int width = -1;
        private int height = -1;
        private int fontSize = -1;
        private boolean bold;
        private boolean toUpperCase;

        private ConfigBuilder() {
        }

        /**
         * beginConfig and endConfig return the same builder and only frame the chain.
         */
        public ConfigBuilder beginConfig() {
            return this;
        }

        public ConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        public ConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        public ConfigBuilder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public ConfigBuilder bold() {
            this.bold = true;
            return this;
        }

        public ConfigBuilder toUpperCase() {
            this.toUpperCase = true;
            return this;
        }

        public ConfigBuilder endConfig() {
            return this;
        }

        /**
         * Each call makes a new drawable from the current settings, so one builder can produce
         * avatars in several colours.
         */
        public AvatarTextDrawable buildRound(String text, int color) {
            return new AvatarTextDrawable(this, text, color);
        }
    }
}
