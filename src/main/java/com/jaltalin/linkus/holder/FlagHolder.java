/*
 * Immutable wrapper that carries a single boolean flag.
 */
package com.jaltalin.linkus.holder;

public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
