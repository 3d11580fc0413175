package com.jaltalin.linkus.im.session;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.business.session.actions.BaseAction;
import com.jaltalin.linkus.im.business.session.activity.P2PMessageActivity;
import com.jaltalin.linkus.im.business.session.activity.TeamMessageActivity;
import com.jaltalin.linkus.im.business.session.helper.TeamNotificationHelper;
import com.jaltalin.linkus.im.session.action.FileAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opening chats, the extra actions every chat offers, the mute state of conversations and the
 * one-line text of a message.
 */
public class SessionHelper {
    private static final List<BaseAction> actions = new ArrayList<>();

    /** Sets up the chats' extra actions: sending a file. */
    public static void init() {
        actions.clear();
        actions.add(new FileAction());
    }

    public static List<BaseAction> getActions() {
        return actions;
    }

    public static void startP2PSession(Context context, String account) {
        P2PMessageActivity.start(context, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        TeamMessageActivity.start(context, teamId);
    }

    /**
     * Stores in each conversation's extension whether the user muted it: "mute" 1 for a one-to-one
     * chat whose account is muted, else 0 (ImCache.getRecentIndex reads it).
     */
    public static void initMuteList(List<RecentContact> recents) {
        FriendService friendService = NIMClient.getService(FriendService.class);
        for (RecentContact recent : recents) {
            boolean mute = recent.getSessionType() == SessionTypeEnum.P2P
                    && !friendService.isNeedMessageNotify(recent.getContactId());
            Map<String, Object> extension = recent.getExtension() != null ? recent.getExtension() : new HashMap<>();
            extension.put("mute", mute ? 1 : 0);
            recent.setExtension(extension);
        }
    }

    /** What initMuteList stored. */
    public static boolean isMute(RecentContact recent) {
        Map<String, Object> extension = recent.getExtension();
        return extension != null && Integer.valueOf(1).equals(extension.get("mute"));
    }

    /**
     * The text of a message, the file name of a file, the description of a team notification, or
     * the bracketed name of any other kind.
     */
    public static String getContentText(String fromAccount, MsgTypeEnum type, String content, MsgAttachment attachment) {
        if (attachment instanceof NotificationAttachment) {
            return TeamNotificationHelper.getNotificationText(fromAccount, (NotificationAttachment) attachment);
        } else if (attachment instanceof FileAttachment) {
            return ((FileAttachment) attachment).getDisplayName();
        } else if (type == MsgTypeEnum.text) {
            return content;
        }
        return ImCache.getMsgTypeName(type);
    }
}
