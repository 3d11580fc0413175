/*
 * Adds list-display state to a SortItem: flags for the first and last rows of a run, and start/end
 * offsets of highlighted spans in the name and in the number. Every field carries Room's @Ignore,
 * so none of it is stored as a database column; the values live only in memory on the object.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import androidx.room.Ignore;

public class HighlightItem extends SortItem {
    @Ignore
    protected boolean first = false;
    @Ignore
    protected boolean last = false;
    /**
     * -1 is the initial start before any highlight range is set, while the matching end starts at
     * 0.
     */
    @Ignore
    protected int highlightedNameStart = -1;
    @Ignore
    protected int highlightedNameEnd;
    @Ignore
    protected int highlightedNumStart = -1;
    @Ignore
    protected int highlightedNumEnd;


    public int getHighlightedNameEnd() {
        return highlightedNameEnd;
    }

    public void setHighlightedNameEnd(int highlightedNameEnd) {
        this.highlightedNameEnd = highlightedNameEnd;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getHighlightedNameStart() {
        return highlightedNameStart;
    }

    public void setHighlightedNameStart(int highlightedNameStart) {
        this.highlightedNameStart = highlightedNameStart;
    }

    public int getHighlightedNumStart() {
        return highlightedNumStart;
    }

    public void setHighlightedNumStart(int highlightedNumStart) {
        this.highlightedNumStart = highlightedNumStart;
    }

    public int getHighlightedNumEnd() {
        return highlightedNumEnd;
    }

    public void setHighlightedNumEnd(int highlightedNumEnd) {
        this.highlightedNumEnd = highlightedNumEnd;
    }
}
