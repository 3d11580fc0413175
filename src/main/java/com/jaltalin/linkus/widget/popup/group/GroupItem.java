/*
 * Row model for the group popup: a name, a selection flag, a tag object of any type and an index
 * that GroupAdapter shows as a count.
 */
package com.jaltalin.linkus.widget.popup.group;

public class GroupItem {
    private String name;
    private Object tag;
    private boolean selected;
    /**
     * -1 means unset. Only the index constructor or setIndex changes it, and GroupAdapter displays
     * -1 as 0.
     */
    private int index = -1;

    public GroupItem(String name, boolean isSelected) {
        this.name = name;
        this.selected = isSelected;
    }

    public void setTag(Object tag){
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public Object getTag(){
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public GroupItem(String name, Object array, boolean isSelected) {
        this.name = name;
        this.tag = array;
        this.selected = isSelected;
    }

    /**
     * This form leaves selected false, so the row never shows the selection mark.
     */
    public GroupItem(String name, Object array, int index) {
        this.name = name;
        this.tag = array;
        this.index = index;
    }
}
