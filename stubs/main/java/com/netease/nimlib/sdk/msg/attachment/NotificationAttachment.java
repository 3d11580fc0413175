package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.msg.attachment.NotificationAttachment}
 * (native-only SDK, not served): the base of the team notifications the cloud sends.
 */
public class NotificationAttachment implements MsgAttachment {
    private final NotificationType type;

    public NotificationAttachment(NotificationType type) {
        this.type = type;
    }

    public NotificationType getType() {
        return type;
    }
}
