/*
 * Dims all of the view except a centred square and draws a green frame around that square, working
 * the square's size out from the view's size on every draw.
 */
package com.jaltalin.linkus.zxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewfinder over the camera preview: dims the outside and frames the square the user aims at.
 */
public class ErcodeScanView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ErcodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only asks for a redraw, since all the geometry is worked out in onDraw.
     */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Two thirds of the shorter side, centred: a 900x1200 view gives side 600, left 150 and
        // top 300.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        // Four bands above, below, left and right of the square cover the rest of the view without
        // overlapping, so the dimming is even.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top + side, width, height, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
