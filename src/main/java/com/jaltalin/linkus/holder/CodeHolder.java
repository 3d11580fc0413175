/*
 * Immutable wrapper that carries a single int code.
 */
package com.jaltalin.linkus.holder;

public class CodeHolder {
    private int code;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
