/*
 * Immutable wrapper that carries a single string value.
 */
package com.jaltalin.linkus.holder;

public class ValueHolder {
    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
