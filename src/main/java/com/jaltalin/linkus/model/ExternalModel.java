package com.jaltalin.linkus.model;

import com.jaltalin.linkus.libs.widget.alphalistview.SortItem;

/**
 * A number that matches no extension or contact, listed under its number.
 */
public class ExternalModel extends SortItem {
    private String number;

    public ExternalModel(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
