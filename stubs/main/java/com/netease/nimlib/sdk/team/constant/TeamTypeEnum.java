package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.team.constant.TeamTypeEnum}
 * (native-only SDK, not served). An advanced team has an owner who alone may change it.
 */
public enum TeamTypeEnum {
    Normal, Advanced
}
