/*
 * Immutable wrapper that carries a single string, which may be null.
 */
package com.jaltalin.linkus.holder;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
