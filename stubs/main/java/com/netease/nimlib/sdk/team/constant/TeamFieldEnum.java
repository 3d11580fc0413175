package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.team.constant.TeamFieldEnum}
 * (native-only SDK, not served): the team fields the app sets.
 */
public enum TeamFieldEnum {
    Name, Extension
}
