/*
 * Mutable row model for the menu popup. Title and icon are Android resource ids, and first and
 * last mark the ends of the list. Each field stays 0 or false until its setter is called, so
 * callers set them before the adapter binds.
 */
package com.jaltalin.linkus.widget.popup.menu;

public class MenuItem {

    private int titleRes;
    private int iconRes;
    private boolean last;
    private boolean first;

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
