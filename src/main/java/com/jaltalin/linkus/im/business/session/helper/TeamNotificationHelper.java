/*
 * Builds the display text of team notification messages from IM SDK attachments, turning accounts
 * into display names through UserInfoHelper and filling the app's string resources.
 * getNotificationText picks the text by attachment type: invite and kick name the sender and the
 * targets, leave names only the sender, and any other type reports an update, naming the new team
 * name when the attachment carries one. buildMemberListAccount joins raw account ids instead of
 * names.
 */
package com.jaltalin.linkus.im.business.session.helper;

import android.content.Context;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.im.business.uinfo.UserInfoHelper;

import java.util.List;

/**
 * Texts for team notification messages.
 */
public class TeamNotificationHelper {

    /** The accounts joined by ",", leaving out fromAccount (null leaves none out). */
    public static String buildMemberListAccount(List<String> members, String fromAccount) {
        StringBuilder builder = new StringBuilder();
        for (String account : members) {
            // Every entry equal to fromAccount is skipped, not just the first; for example
            // ["a","b","a"] with "a" gives "b".
            if (fromAccount != null && fromAccount.equals(account)) {
                continue;
            }
            // The comma only goes between entries, so an empty list, or one where all entries are
            // skipped, gives "".
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(account);
        }
        return builder.toString();
    }

    private static String buildMemberListName(List<String> members) {
        StringBuilder builder = new StringBuilder();
        for (String account : members) {
            // Display names are joined with ", ", unlike the bare "," of the id list; for example
            // targets "ben" and "carl" give "Ben, Carl".
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(UserInfoHelper.getUserDisplayName(account));
        }
        return builder.toString();
    }

    /** For example "Anna invited Ben, Carl" or "Anna renamed the group to Sales". */
    public static String getNotificationText(String fromAccount, NotificationAttachment attachment) {
        Context context = App.getInstance().getAppContext();
        String from = UserInfoHelper.getUserDisplayName(fromAccount);
        switch (attachment.getType()) {
            case InviteMember:
                return context.getString(R.string.im_team_invite, from,
                        buildMemberListName(((MemberChangeAttachment) attachment).getTargets()));
            case KickMember:
                return context.getString(R.string.im_team_kick, from,
                        buildMemberListName(((MemberChangeAttachment) attachment).getTargets()));
            case LeaveTeam:
                return context.getString(R.string.im_team_leave, from);
            default:
                // The name is used only when the attachment is an UpdateTeamAttachment whose
                // updated fields contain TeamFieldEnum.Name; otherwise the general update text is
                // shown.
                Object name = attachment instanceof UpdateTeamAttachment
                        ? ((UpdateTeamAttachment) attachment).getUpdatedFields().get(TeamFieldEnum.Name) : null;
                return name == null ? context.getString(R.string.im_team_update, from)
                        : context.getString(R.string.im_team_update_name, from, name);
        }
    }
}
