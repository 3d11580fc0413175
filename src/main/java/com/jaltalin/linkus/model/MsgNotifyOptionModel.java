package com.jaltalin.linkus.model;

/**
 * One choice of the IM message notification setting: type "0" always notifies, "1" never.
 */
public class MsgNotifyOptionModel {
    private String notifyType;
    private boolean checked;

    public MsgNotifyOptionModel(String notifyType, boolean checked) {
        this.notifyType = notifyType;
        this.checked = checked;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
