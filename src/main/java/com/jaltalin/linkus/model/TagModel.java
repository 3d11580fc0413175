package com.jaltalin.linkus.model;

/**
 * A labelled value in a selectable list: tag is a number or a text resource, value the text shown
 * or sent, select whether it is chosen.
 */
public class TagModel {
    private int tag;
    private String value;
    private boolean select;

    public TagModel(int tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    public TagModel(int tag, String value, boolean select) {
        this.tag = tag;
        this.value = value;
        this.select = select;
    }

    public int getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
