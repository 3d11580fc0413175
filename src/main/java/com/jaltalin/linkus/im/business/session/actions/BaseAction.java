package com.jaltalin.linkus.im.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.jaltalin.linkus.im.business.session.fragment.MessageFragment;

import java.io.Serializable;

/**
 * An extra action of the chat screen, shown with an icon and a title. The open chat attaches
 * itself before the action is used; results of activities the action starts come back through
 * onActivityResult with the action's own request code.
 */
public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private transient int index;
    private transient MessageFragment container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    /** index is the action's place in the chat's action list. */
    public void setContainer(MessageFragment container, int index) {
        this.container = container;
        this.index = index;
    }

    public Activity getActivity() {
        return container.getActivity();
    }

    public String getAccount() {
        return container.getAccount();
    }

    public SessionTypeEnum getSessionType() {
        return container.getSessionType();
    }

    protected void sendMessage(IMMessage message) {
        container.sendMessage(message);
    }

    /**
     * Puts the action's place above the low 8 bits, so the chat can route the result back; for
     * example code 3 of the first action gives 0x103.
     */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("only the lower 8 bits can be used for requestCode");
        }
        return ((index + 1) << 8) + requestCode;
    }

    public abstract void onClick();

    /** requestCode is the one given to makeRequestCode. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
