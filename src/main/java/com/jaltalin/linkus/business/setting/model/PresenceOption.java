package com.jaltalin.linkus.business.setting.model;

/**
 * One presence status offered for automatic switching: its text resource, its status key and
 * whether it is the one chosen.
 */
public class PresenceOption {
    private int textResId;
    private String key;
    private boolean checked;

    public PresenceOption(int textResId, String key, boolean checked) {
        this.textResId = textResId;
        this.key = key;
        this.checked = checked;
    }

    public int getTextResId() {
        return textResId;
    }

    public boolean isChecked() {
        return checked;
    }
}
