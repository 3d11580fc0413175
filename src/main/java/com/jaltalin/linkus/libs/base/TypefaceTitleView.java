/*
 * A tab title that lets the superclass update its selection state first, then applies an optional
 * typeface for the selected and the normal state.
 */
package com.jaltalin.linkus.libs.base;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Adds optional typefaces on top of SimplePagerTitleView. A null typeface leaves whichever one the
 * superclass last applied.
 */
public class TypefaceTitleView extends SimplePagerTitleView {
    private Typeface normalTypeface = null;
    private Typeface selectedTypeface = null;

    public TypefaceTitleView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Calling the superclass first makes this typeface the last one applied.
        super.onDeselected(index, totalCount);
        if (normalTypeface != null) {
            setTypeface(normalTypeface);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        if (selectedTypeface != null) {
            setTypeface(selectedTypeface);
        }
    }
    public Typeface getNormalTypeface() {
        return normalTypeface;
    }

    public Typeface getSelectedTypeface() {
        return selectedTypeface;
    }

    /**
     * Setting a typeface applies nothing immediately; it is used on the next selection change.
     */
    public void setNormalTypeface(Typeface normalTypeface) {
        this.normalTypeface = normalTypeface;
    }

    public void setSelectedTypeface(Typeface selectedTypeface) {
        this.selectedTypeface = selectedTypeface;
    }

}
