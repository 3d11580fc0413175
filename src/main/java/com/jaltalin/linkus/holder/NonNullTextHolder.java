/*
 * Wraps a string, and getText returns "" in place of null.
 */
package com.jaltalin.linkus.holder;

public class NonNullTextHolder {
    private String text;

    public NonNullTextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text == null ? "" : text;
    }
}
