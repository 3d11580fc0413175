/*
 * Draws the bubble that shows the currently touched sidebar letter: a filled rounded shape with
 * one squared corner, with the letter on it. Colors and text size come from the QuickSideBarView
 * attributes, with white text, the blue color and sp_18 as defaults. onMeasure stores the size and
 * corner radius, setText works out the text position from that stored size, and onDraw paints
 * both. setText should therefore follow a measure pass so the text is placed against the real
 * size.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalin.linkus.libs.R;

public class QuickSideBarTipsItemView extends View {

    private int textColor;
    private int bgColor;
    private Paint bgPaint;
    private Paint textPaint;
    private Path path = new Path();
    private RectF rect = new RectF();
    private int viewWidth;
    private int viewHeight;
    /**
     * Half the measured width, so the rounded corners form half circles; a width of 80 gives a
     * radius of 40.
     */
    private int radius;

    private int textX;
    private int textY;
    private String text = "";
    private float textSize;

    public QuickSideBarTipsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        textColor = context.getResources().getColor(android.R.color.white);
        bgColor = context.getResources().getColor(R.color.blue);
        textSize = context.getResources().getDimension(R.dimen.sp_18);
        if (attrs != null) {
            // Reads the same styleable as the sidebar view. Each attribute falls back to the
            // default set just above, and the array is recycled once read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.QuickSideBarView);
            textColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarTextColor, textColor);
            bgColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarBackgroundColor, bgColor);
            textSize = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarTextSize, textSize);
            typedArray.recycle();
        }
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the text is empty, not even the background.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        canvas.drawColor(getResources().getColor(android.R.color.transparent));
        rect.set(0, 0, viewWidth, viewHeight);
        float[] radiusArr;
        // Radii go top-left, top-right, bottom-right, bottom-left as x/y pairs. The zero pair
        // squares the bottom-right corner in left-to-right layouts and the bottom-left corner in
        // right-to-left ones.
        if (isRtl()) {
            radiusArr = new float[] { radius, radius, radius, radius, radius, radius, 0, 0 };
        } else {
            radiusArr = new float[] { radius, radius, radius, radius, 0, 0, radius, radius };
        }

        path.reset();
        path.addRoundRect(rect, radiusArr, Path.Direction.CW);
        canvas.drawPath(path, bgPaint);
        canvas.drawText(text, textX, textY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredWidth();
        radius = (int)(viewWidth * 0.5);
    }

    public void setText(String text) {
        this.text = text;
        Rect textBound = new Rect();
        textPaint.getTextBounds(this.text, 0, this.text.length(), textBound);
        // Centers the text horizontally and puts the baseline one text height above the bottom.
        // Width 80 and text 20 wide give x = 30; height 80 and text 24 high give y = 56.
        textX = (int) ((viewWidth - textBound.width()) * 0.5);
        textY = viewHeight - textBound.height();
        invalidate();
    }

    public QuickSideBarTipsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isRtl() {
        // Layout direction exists only from API 17, so older devices are treated as left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }
}
