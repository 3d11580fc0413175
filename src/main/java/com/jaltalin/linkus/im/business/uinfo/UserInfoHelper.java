package com.jaltalin.linkus.im.business.uinfo;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.business.team.helper.TeamHelper;

/**
 * Names of IM accounts and chats for display.
 */
public class UserInfoHelper {

    /**
     * The IM cloud keeps no user names (the extensions carry them, see ImCache), so this is the
     * account itself.
     */
    public static String getUserName(String account) {
        return account;
    }

    /** The extension's name for the account, or the account. */
    public static String getUserDisplayName(String account) {
        return ImCache.getNickNameByImId(account);
    }

    /** A team chat shows the team name, any other the other account's name. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        return sessionType == SessionTypeEnum.Team ? TeamHelper.getTeamName(id) : getUserDisplayName(id);
    }
}
