/*
 * Immutable wrapper that carries a single int level.
 */
package com.jaltalin.linkus.holder;

public class LevelHolder {

    private int level;

    public LevelHolder(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
