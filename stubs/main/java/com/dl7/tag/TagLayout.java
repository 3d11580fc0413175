/*
 * Lays out plain TextView tags from left to right, leaving 8 dp gaps between tags and between
 * lines. A tag starts a new line when it would pass the padded width, and with an unspecified
 * width spec it never wraps. onMeasure and onLayout repeat the same wrap test, so a change to one
 * must be made in the other. Each tag's state is held only in the child's enabled and selected
 * flags. setTags clears all of them, and setCheckTag skips disabled tags and positions out of
 * range.
 */
package com.dl7.tag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TagLayout's {@code com.dl7.tag.TagLayout}: a row of rounded tags that wraps onto new
 * lines. A tap checks or unchecks a tag (several may be checked); a disabled tag is greyed and ignores
 * taps. Checked tags take the theme's accent colour.
 */
public class TagLayout extends ViewGroup {

    private final int spacing;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    /** Shows one tag per text, none checked, replacing the tags shown before. */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            addView(makeTag(tag));
        }
    }

    /** Disables the tags at these positions. */
    public void setDisableTag(List<Integer> positions) {
        for (Integer position : positions) {
            View tag = getChildAt(position);
            if (tag != null) {
                tag.setEnabled(false);
                tag.setSelected(false);
            }
        }
    }

    /** Checks the tags at these positions. */
    public void setCheckTag(List<Integer> positions) {
        for (Integer position : positions) {
            View tag = getChildAt(position);
            if (tag != null && tag.isEnabled()) {
                tag.setSelected(true);
            }
        }
    }

    /** The positions of the checked tags, in order. */
    public List<Integer> getCheckedPositions() {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                checked.add(i);
            }
        }
        return checked;
    }

    private TextView makeTag(String text) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setGravity(Gravity.CENTER);
        tag.setPadding(dp(12), dp(4), dp(12), dp(4));
        TypedValue value = new TypedValue();
        int accent = getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                ? value.data : Color.BLUE;
        tag.setTextColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_selected}, {}},
                new int[]{Color.LTGRAY, Color.WHITE, accent}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(Color.TRANSPARENT, Color.LTGRAY));
        background.addState(new int[]{android.R.attr.state_selected}, shape(accent, accent));
        background.addState(new int[]{}, shape(Color.TRANSPARENT, accent));
        tag.setBackground(background);
        tag.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        return tag;
    }

    private GradientDrawable shape(int fill, int stroke) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dp(14));
        shape.setColor(fill);
        shape.setStroke(dp(1), stroke);
        return shape;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                y += lineHeight + spacing;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
