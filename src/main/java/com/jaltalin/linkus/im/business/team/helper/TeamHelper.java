package com.jaltalin.linkus.im.business.team.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.team.model.Team;
import com.jaltalin.linkus.im.business.contact.ImContactsActivity;
import com.jaltalin.linkus.im.impl.cache.TeamDataCache;

import java.util.ArrayList;

/**
 * Team names and the contact picker options for making a group.
 */
public class TeamHelper {

    /**
     * Picker options for a new group: memberAccounts (may be null) come preselected and cannot be
     * unpicked, and the pick is limited so the group, owner included, stays within teamCapacity.
     * For example 2 accounts and capacity 200 allow 198 more.
     */
    public static ImContactsActivity.Option getCreateContactSelectOption_(ArrayList<String> memberAccounts, int teamCapacity) {
        ImContactsActivity.Option option = new ImContactsActivity.Option();
        option.alreadySelectedAccounts = memberAccounts;
        option.maxSelectNum = teamCapacity - (memberAccounts == null ? 0 : memberAccounts.size());
        return option;
    }

    /** The team's name, or its id when it is unknown or has none. */
    public static String getTeamName(String teamId) {
        Team team = TeamDataCache.getInstance().getTeamById(teamId);
        return team == null || TextUtils.isEmpty(team.getName()) ? teamId : team.getName();
    }

    /**
     * True when the team's extension JSON has "isEditedName" 1: a user chose the name, so member
     * changes must not replace it.
     */
    public static boolean isEditedName(String teamId) {
        Team team = TeamDataCache.getInstance().getTeamById(teamId);
        if (team == null || TextUtils.isEmpty(team.getExtension())) {
            return false;
        }
        try {
            JSONObject extension = JSON.parseObject(team.getExtension());
            return extension != null && extension.getIntValue("isEditedName") == 1;
        } catch (JSONException e) {
            return false;
        }
    }
}
