/*
 * Holds a single integer tip type, set once in the constructor and only read afterwards.
 */
package com.jaltalin.linkus.model;

public class TipModel {
    private int tipType;

    public TipModel(int tipType) {
        this.tipType = tipType;
    }

    public int getTipType() {
        return tipType;
    }

    @Override
    public String toString() {
        return "TipModel{" +
                "tipType=" + tipType +
                '}';
    }
}
