package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.msg.attachment.MsgAttachment}
 * (native-only SDK, not served): what a non-text message carries.
 */
public interface MsgAttachment extends Serializable {
}
