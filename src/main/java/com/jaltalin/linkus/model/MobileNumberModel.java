/*
 * Pairs one number string with an int key; both values can be replaced through setters after
 * construction.
 */
package com.jaltalin.linkus.model;

import org.jetbrains.annotations.NotNull;

public class MobileNumberModel {
    private String value;
    private int numberKey;

    public MobileNumberModel(String value, int numberKey) {
        this.value = value;
        this.numberKey = numberKey;
    }

    public int getNumberKey() {
        return numberKey;
    }

    public String getValue() {
        return value;
    }

    public void setNumberKey(int numberKey) {
        this.numberKey = numberKey;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @NotNull
    @Override
    public String toString() {
        return "MobileNumberModel{" +
                "value='" + value + '\'' +
                ", numberKey=" + numberKey +
                '}';
    }
}
