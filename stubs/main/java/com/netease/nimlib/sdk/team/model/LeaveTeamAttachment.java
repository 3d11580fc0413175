package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.team.model.LeaveTeamAttachment}
 * (native-only SDK, not served): the sender left the team.
 */
public class LeaveTeamAttachment extends NotificationAttachment {

    public LeaveTeamAttachment() {
        super(NotificationType.LeaveTeam);
    }
}
