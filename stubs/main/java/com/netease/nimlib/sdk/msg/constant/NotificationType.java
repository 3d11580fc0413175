package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.msg.constant.NotificationType}
 * (native-only SDK, not served): what a team notification message reports.
 */
public enum NotificationType {
    InviteMember, KickMember, LeaveTeam, UpdateTeam
}
