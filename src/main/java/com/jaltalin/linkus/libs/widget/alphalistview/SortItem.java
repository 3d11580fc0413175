/*
 * Holds a display name and lazily computes its sort letter, which is the first letter of the
 * PinyinModel that CharacterParser builds from the name, caching that model as well;
 * SortItemComparator reads the name and letter to order items.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import android.text.TextUtils;

import androidx.room.Ignore;

import java.io.Serializable;

public class SortItem implements Serializable, Cloneable {
    @Ignore
    private static final long serialVersionUID = -6262758454310095473L;
    @Ignore
    protected String name = "";
    @Ignore
    private String sortLetters = "";
    @Ignore
    private PinyinModel pinyinModel = null;

    /**
     * super.clone gives a shallow copy; implementing Cloneable is what lets it succeed instead of
     * throwing.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getName() {
        return name;
    }

    public PinyinModel getPinyinModel() {
        return pinyinModel;
    }

    /**
     * A null or empty letter triggers parsing, so setSortLetters("") makes the next call recompute
     * from the current name.
     */
    public String getSortLetters() {
        if (TextUtils.isEmpty(sortLetters)) {
            initSortLetters();
        }
        return sortLetters;
    }

    /**
     * Overwrites both pinyinModel and sortLetters; call it after setName to refresh a letter
     * computed earlier.
     */
    public void initSortLetters() {
        pinyinModel = CharacterParser.getInstance().parse(name);
        sortLetters = pinyinModel.getFirstLetter();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyinModel(PinyinModel pinyinModel) {
        this.pinyinModel = pinyinModel;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
