/*
 * Immutable wrapper that carries a single label string.
 */
package com.jaltalin.linkus.holder;

public class LabelHolder {

    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
