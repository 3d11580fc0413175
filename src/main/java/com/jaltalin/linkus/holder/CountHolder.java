/*
 * Immutable wrapper that carries a single int count.
 */
package com.jaltalin.linkus.holder;

public class CountHolder {
    private int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
