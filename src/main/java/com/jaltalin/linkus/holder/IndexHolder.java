/*
 * Immutable wrapper that carries a single int index.
 */
package com.jaltalin.linkus.holder;

public class IndexHolder {

    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
