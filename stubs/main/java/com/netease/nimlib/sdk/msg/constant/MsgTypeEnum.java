package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.msg.constant.MsgTypeEnum}
 * (native-only SDK, not served): the kinds of message the app handles.
 */
public enum MsgTypeEnum {
    undef, text, image, video, file, notification, tip, custom
}
