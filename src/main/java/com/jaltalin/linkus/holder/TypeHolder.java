/*
 * Immutable wrapper that carries a single int type.
 */
package com.jaltalin.linkus.holder;

public class TypeHolder {
    private int type;

    public TypeHolder(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
