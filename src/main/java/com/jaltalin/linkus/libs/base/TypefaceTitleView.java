package com.jaltalin.linkus.libs.base;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.d.c.e.a_2;

/**
 * Adds optional typefaces on top of a_2. A null typeface leaves whichever one the superclass last
 * applied.
 */
public class TypefaceTitleView extends a_2 {
    private Typeface normalTypeface = null;
    private Typeface selectedTypeface = null;

    public TypefaceTitleView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {
        // super runs first so the typeface set here is the last one applied.
        super.a(index, totalCount);
        if (normalTypeface != null) {
            setTypeface(normalTypeface);
        }
    }

    @Override
    public void b(int index, int totalCount) {
        super.b(index, totalCount);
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

    public void setNormalTypeface(Typeface normalTypeface) {
        this.normalTypeface = normalTypeface;
    }

    public void setSelectedTypeface(Typeface selectedTypeface) {
        this.selectedTypeface = selectedTypeface;
    }

}
