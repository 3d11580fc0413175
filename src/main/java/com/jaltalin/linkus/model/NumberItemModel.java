/*
 * Holds one list row made of a number and an int tag. The adapter library reads itemType through
 * MultiItemEntity to pick the row layout, and itemType cannot change after construction because it
 * has no setter.
 */
package com.jaltalin.linkus.model;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NumberItemModel implements MultiItemEntity {

    private int tag;
    private String number;
    private int itemType;

    public NumberItemModel(int tag, String number, int itemType) {
        this.tag = tag;
        this.number = number;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * A null number becomes an empty string here, while toString still prints it as null.
     */
    public String getNumber() {
        return number == null ? "" : number;
    }

    public int getTag() {
        return tag;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @NonNull
    @Override
    public String toString() {
        return "TagModel:{" +
                " tag = " + tag +
                ", number = " + number +
                ", itemType = " + itemType +
                " }";
    }
}
