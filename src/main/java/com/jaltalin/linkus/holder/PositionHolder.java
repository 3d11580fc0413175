/*
 * Immutable wrapper that carries a single int position.
 */
package com.jaltalin.linkus.holder;

public class PositionHolder {
    private int position;

    public PositionHolder(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
