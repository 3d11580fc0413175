/*
 * Row model for the audio popup, holding a display name, an icon resource id, whether the entry is
 * the current route and whether it is the last row.
 */
package com.jaltalin.linkus.widget.popup.audio;

public class AudioItem {

    private String name;
    private int imageRes;
    private boolean selected;
    private boolean last;

    /**
     * Every stored value is fixed here, because the class has no setters.
     */
    public AudioItem(String name, int imgRes, boolean selected, boolean isLast, int audioType) {
        this.name = name;
        this.imageRes = imgRes;
        this.selected = selected;
        this.last = isLast;
    }


    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }

    public boolean isLast() {
        return last;
    }

    public boolean isSelected() {
        return selected;
    }
}
