package com.jaltalin.linkus.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jaltalin.linkus.libs.R;

/**
 * An image that cross-fades from its src to a second image, {@code app:altSrc}. The blend is
 * altSrcAlpha: 0 shows only src, 1 only altSrc. A MotionLayout scene drives it through a custom
 * attribute named altSrcAlpha; the dial screen's call button uses it to turn into the keypad
 * button while the dial pad is folded, and reads getAltSrcAlpha to tell which one was tapped.
 */
public class CrossFadeImageView extends AppCompatImageView {

    private static final int[] ATTRS = {R.attr.altSrc};

    private Drawable altSrc;
    private float altSrcAlpha;

    public CrossFadeImageView(Context context) {
        this(context, null);
    }

    public CrossFadeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossFadeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        altSrc = a.getDrawable(0);
        a.recycle();
        if (altSrc != null) {
            // Its own copy, as the alpha set while drawing would otherwise reach every user of it.
            altSrc = altSrc.mutate();
            altSrc.setCallback(this);
        }
    }

    public float getAltSrcAlpha() {
        return altSrcAlpha;
    }

    /**
     * Called by MotionLayout for the altSrcAlpha custom attribute; clamped to 0..1.
     */
    public void setAltSrcAlpha(float alpha) {
        altSrcAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == altSrc || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (altSrc != null && altSrc.isStateful()) {
            altSrc.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (altSrc == null || altSrcAlpha <= 0f) {
            super.onDraw(canvas);
            return;
        }
        if (altSrcAlpha < 1f) {
            int save = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (255 * (1f - altSrcAlpha)));
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
        // The alternate image is centred in the content area at its own size, shrunk to fit.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = altSrc.getIntrinsicWidth() > 0 ? Math.min(altSrc.getIntrinsicWidth(), contentWidth) : contentWidth;
        int height = altSrc.getIntrinsicHeight() > 0 ? Math.min(altSrc.getIntrinsicHeight(), contentHeight) : contentHeight;
        int left = getPaddingLeft() + (contentWidth - width) / 2;
        int top = getPaddingTop() + (contentHeight - height) / 2;
        altSrc.setBounds(left, top, left + width, top + height);
        altSrc.setAlpha((int) (255 * altSrcAlpha));
        altSrc.draw(canvas);
    }
}
