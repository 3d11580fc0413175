/*
 * A pager tab title that draws its text twice. The first pass draws the whole text in the normal
 * color; the second draws it in the clip color inside a clipped rectangle whose width follows the
 * swipe progress, so the selected color sweeps across the title. The indicator calls onEnter and
 * onLeave with progress fractions, which set clipPercent and clipFromLeft. onSelected and
 * onDeselected swap the typeface. Measuring caches the text bounds, which onDraw and the
 * content-edge getters reuse to center the text.
 */
package com.jaltalin.linkus.libs.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ClipTitleView extends View implements IMeasurablePagerTitleView {
    private String text;
    private int clipColor;
    private int textColor;
    private Paint paint;
    /**
     * The fraction of the view width, from 0 to 1, covered by the clip-colored text; clipFromLeft
     * picks the side it grows from.
     */
    private float clipPercent;
    private boolean clipFromLeft;
    private Typeface normalTypeface = null;
    private Typeface selectedTypeface = null;
    private Typeface currentTypeface = null;

    /**
     * Filled by updateTextBounds during each measure pass.
     */
    private Rect textBounds = new Rect();

    public ClipTitleView(Context context) {
        super(context);

        init(context);
    }

    /**
     * Sets a 16 dp text size and 10 dp of padding on each side; measureWidth adds that padding to
     * the text width.
     */
    private void init(Context context) {
        int textSize = UIUtil.dip2px(context, 16.0);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);

        int padding = UIUtil.dip2px(context, 10.0);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateTextBounds();

        // For example, with text 80 px wide and 20 px padding on each side, AT_MOST 200 gives 120,
        // and AT_MOST 100 gives 100.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = textBounds.width() + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(textBounds.width() + getPaddingLeft() + getPaddingRight(), size);
                break;
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                result =  size;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = textBounds.height() + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(textBounds.height() + getPaddingTop() + getPaddingBottom(), size);
                break;
        }

        return result;
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        this.clipFromLeft = !leftToRight;
        // For example, a left-to-right swipe with leavePercent 0.25 gives clipPercent 0.75 from
        // the right side, so the colored region spans 0.25w to w and recedes rightward.
        this.clipPercent = 1.0F - leavePercent;
        invalidate();
    }

    @Override
    public void onDeselected(int i, int i1) {
        if (normalTypeface != null) {
            currentTypeface = normalTypeface;
        }
        invalidate();
    }

    @Override
    public void onEnter(int i, int i1, float enterPercent, boolean leftToRight) {
        // For example, a left-to-right swipe with enterPercent 0.4 colors the region from 0 to
        // 0.4w.
        this.clipFromLeft = leftToRight;
        this.clipPercent = enterPercent;
        invalidate();
    }

    @Override
    public void onSelected(int i, int i1) {
        if (selectedTypeface!= null) {
            currentTypeface = selectedTypeface;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制默认颜色文本
        int x = (getWidth() - textBounds.width()) / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // FontMetrics top is negative, so this centers the font box vertically. For example,
        // height 40, top -15 and bottom 4 give (40 - 4 + 15) / 2 = 25.5, which becomes 25.
        int y = (int) ((getHeight() - fm.bottom - fm.top) / 2F);
        paint.setColor(textColor);
        if (currentTypeface != null) {
            paint.setTypeface(currentTypeface);
        }
        canvas.drawText(text, x , y, paint);

        // 绘制选中颜色文本
        canvas.save();
        if (clipFromLeft) {
            canvas.clipRect(0, 0, getWidth() * clipPercent, getHeight());
        } else {
            canvas.clipRect(getWidth() * (1 - clipPercent), 0, getWidth(), getHeight());
        }
        paint.setColor(clipColor);
        canvas.drawText(text, x , y, paint);
        canvas.restore();
    }

    private void updateTextBounds() {
        paint.getTextBounds(text, 0, text == null ? 0 : text.length(), textBounds);
    }

    public int getClipColor() {
        return clipColor;
    }

    @Override
    public int getContentBottom() {
        // The top and bottom edges use the full font height around the vertical center, while the
        // left and right edges use the measured text width.
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 + textHeight / 2);
    }

    @Override
    public int getContentLeft() {
        int contentWidth = textBounds.width();
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentRight() {
        int contentWidth = textBounds.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 - textHeight / 2);
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // requestLayout is needed because the bounds change. Color setters only invalidate, since
        // the size stays the same.
        requestLayout();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        requestLayout();
    }

    /**
     * Nothing is redrawn here. The typeface takes effect on the next onDeselected call.
     */
    public void setNormalTypeface(Typeface typeface) {
        this.normalTypeface = typeface;
    }

    public void setSelectedTypeface(Typeface typeface) {
        // Nothing is redrawn here either; the typeface takes effect on the next onSelected call.
        this.selectedTypeface = typeface;
    }

}
