package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.UUID;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.msg.MessageBuilder} (native-only
 * SDK, not served): makes messages from the logged-in account, stamped with the current time.
 */
public class MessageBuilder {

    private static IMMessage create(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, long time) {
        IMMessage message = new IMMessage(UUID.randomUUID().toString(), sessionId, type, msgType, time);
        message.setFromAccount(NimCloud.getAccount());
        return message;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        IMMessage message = create(sessionId, type, MsgTypeEnum.text, System.currentTimeMillis());
        message.setContent(text);
        return message;
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum type, File file, String displayName) {
        IMMessage message = create(sessionId, type, MsgTypeEnum.file, System.currentTimeMillis());
        message.setAttachment(new FileAttachment(file.getPath(), displayName, file.length()));
        return message;
    }

    /** A message with no content, used to name a session and a point in time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum type, long time) {
        return create(sessionId, type, MsgTypeEnum.undef, time);
    }

    /** A copy of message for another session; null for a team notification, which is not forwarded. */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum type) {
        if (message.getAttachment() instanceof NotificationAttachment) {
            return null;
        }
        IMMessage forward = create(sessionId, type, message.getMsgType(), System.currentTimeMillis());
        forward.setContent(message.getContent());
        forward.setAttachment(message.getAttachment());
        return forward;
    }
}
