package com.jaltalin.linkus.im.team;

import android.app.Activity;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.common.ui.dialog.DialogMaker;
import com.jaltalin.linkus.im.session.SessionHelper;
import com.jaltalin.linkus.libs.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a group chat owned by the IM account with the picked accounts and opens it.
 */
public class TeamCreateHelper {

    /**
     * The group is named after its first 10 members, owner first, e.g. "Anna、Ben、Carl", cut to 63
     * characters past 64, and marked as not named by a user. On success the picker closes with
     * RESULT_OK and the group chat opens; more than 200 members gets the member limit toast.
     */
    public static void createAdvancedTeam(Activity activity, List<String> memberAccounts) {
        List<String> members = new ArrayList<>();
        members.add(ImCache.getAccount());
        for (String account : memberAccounts) {
            if (!members.contains(account)) {
                members.add(account);
            }
        }
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < members.size() && i < 10; i++) {
            name.append(i == 0 ? "" : "、").append(ImCache.getNickNameByImId(members.get(i)));
        }
        String teamName = name.length() > 64 ? name.substring(0, 63) : name.toString();

        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamName);
        fields.put(TeamFieldEnum.Extension, "{\"isEditedName\":0}");
        DialogMaker.showProgressDialog(activity, activity.getString(R.string.public_loading), true);
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "", memberAccounts)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        DialogMaker.dismissProgressDialog();
                        SessionHelper.startTeamSession(activity, team.getId());
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.showTopToastResId(code == ResponseCode.RES_TEAM_ECOUNT_LIMIT
                                ? R.string.im_tip_member_limit : R.string.im_team_create_failed);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.showTopToastResId(R.string.im_team_create_failed);
                    }
                });
    }
}
