/*
 * Pairs a list position with the selected model; note that the constructor takes the position
 * first.
 */
package com.jaltalin.linkus.holder;

import com.jaltalin.linkus.model.SelectedModel;

public class SelectionHolder {

    private SelectedModel selected;
    private int position;

    public SelectionHolder(int position, SelectedModel selected) {
        this.selected = selected;
        this.position = position;
    }

    public SelectedModel getSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }
}
