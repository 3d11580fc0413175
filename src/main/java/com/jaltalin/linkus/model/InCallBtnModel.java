package com.jaltalin.linkus.model;

/**
 * One button of the in-call panel: its icon, its icon while active and its label, all resource
 * ids.
 */
public class InCallBtnModel {
    private int iconId;
    private int activeIconId;
    private int labelId;

    public InCallBtnModel(int iconId, int activeIconId, int labelId) {
        this.iconId = iconId;
        this.activeIconId = activeIconId;
        this.labelId = labelId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getActiveIconId() {
        return activeIconId;
    }

    public int getLabelId() {
        return labelId;
    }
}
