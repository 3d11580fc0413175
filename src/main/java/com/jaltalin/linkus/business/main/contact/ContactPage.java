/*
 * Holds one page of list nodes with its page index, plus an optional total count and selected
 * flag. Values are set only through the constructors, and the two-argument form leaves total at 0
 * and selected false.
 */
package com.jaltalin.linkus.business.main.contact;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class ContactPage {
    private List<? extends BaseNode> items;
    private int total;
    private int index;
    private boolean selected;

    public ContactPage(List<? extends BaseNode> items, int index) {
        this.items = items;
        this.index = index;
    }

    public List<? extends BaseNode> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public ContactPage(List<? extends BaseNode> items, int index, int total) {
        this.items = items;
        this.index = index;
        this.total = total;
    }

    public ContactPage(List<? extends BaseNode> items, int index, int total, boolean selected) {
        this.items = items;
        this.index = index;
        this.total = total;
        this.selected = selected;
    }
}
