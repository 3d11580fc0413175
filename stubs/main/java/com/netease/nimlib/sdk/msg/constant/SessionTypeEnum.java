package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.msg.constant.SessionTypeEnum}
 * (native-only SDK, not served): a chat with one account, or with a team.
 */
public enum SessionTypeEnum {
    None, P2P, Team
}
