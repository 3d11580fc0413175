package com.jaltalin.linkus.model;

/**
 * One button of the in-call panel: its icon, its icon while pressed (active) and its label, all
 * resource ids, and whether it is pressed and enabled. A new button is enabled and not pressed.
 */
public class InCallBtnModel {
    private int iconId;
    private int activeIconId;
    private int labelId;
    private boolean pressed;
    private boolean enabled = true;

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

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
