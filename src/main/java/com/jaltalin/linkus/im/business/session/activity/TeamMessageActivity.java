/*
 * Team chat screen: it gives BaseMessageActivity the team session type and a TeamMessageFragment,
 * and titles the toolbar with the team name. The toolbar button queries the team's members from
 * the SDK, maps each account to an extension model and opens the member list with a sorted copy,
 * the unsorted original and the creator's model. The title is read again on every StatusHolder
 * event.
 */
package com.jaltalin.linkus.im.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.business.session.fragment.MessageFragment;
import com.jaltalin.linkus.im.business.session.fragment.TeamMessageFragment;
import com.jaltalin.linkus.im.business.team.helper.TeamHelper;
import com.jaltalin.linkus.im.business.team.memberinfo.TeamMemberListActivity;
import com.jaltalin.linkus.im.impl.cache.TeamDataCache;
import com.jaltalin.linkus.model.ExtensionModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat of one team, titled with the team name. The toolbar button opens the member list, with the
 * team's owner as its admin.
 */
public class TeamMessageActivity extends BaseMessageActivity {

    public TeamMessageActivity() {
        super(R.layout.nim_team_message_activity);
    }

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, teamId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected MessageFragment createFragment() {
        return new TeamMessageFragment();
    }

    @Override
    protected void initToolbar() {
        setActionBarTitle(TeamHelper.getTeamName(sessionId));
        setRightIv(R.drawable.icon_more, v -> showMembers());
    }

    /** Members are shown by their extensions, sorted; unknown accounts by their IM id. */
    private void showMembers() {
        // The member query is asynchronous; all work happens in the callback.
        NIMClient.getService(TeamService.class).queryMemberList(sessionId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> members, Throwable exception) {
                // The team is read from the cache only when the result arrives; a failed query, a
                // null list or an uncached team all end with the same failure toast.
                Team team = TeamDataCache.getInstance().getTeamById(sessionId);
                if (code != ResponseCode.RES_SUCCESS || members == null || team == null) {
                    showToast(R.string.public_failed);
                    return;
                }
                // originList keeps the order the query returned; sorting works on the separate
                // copy so that order is not lost.
                List<ExtensionModel> originList = new ArrayList<>();
                for (TeamMember member : members) {
                    // One model per member, so both lists keep the same length as the member list.
                    originList.add(ImCache.getExtensionModelByTeam(member.getAccount()));
                }
                List<ExtensionModel> sortList = new ArrayList<>(originList);
                ExtensionManager.getInstance().sortExtensionList(sortList);
                TeamMemberListActivity.starter(TeamMessageActivity.this, sortList, originList, sessionId,
                        ImCache.getExtensionModelByTeam(team.getCreator()));
            }
        });
    }

    /** Reads the title again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        // Unlike the P2P chat, no status is filtered out, so presence changes (status 4) reread
        // the title too.
        setActionBarTitle(TeamHelper.getTeamName(sessionId));
    }
}
