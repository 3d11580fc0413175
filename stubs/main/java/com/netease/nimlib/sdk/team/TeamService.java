package com.netease.nimlib.sdk.team;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.team.TeamService} (native-only SDK,
 * not served): teams of the in-process cloud, seen by the logged-in account. A team holds at most
 * 200 members; only its owner may remove members or change its fields.
 */
public class TeamService {

    /** The logged-in account owns the new team and is its first member; fails with 801 past 200. */
    public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                             String postscript, List<String> members) {
        Team[] team = new Team[1];
        int code = NimCloud.createTeam(fields, members, team);
        return new InvocationFuture<>(code, team[0]);
    }

    public InvocationFuture<Void> removeMember(String teamId, String account) {
        return removeMembers(teamId, Collections.singletonList(account));
    }

    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        return new InvocationFuture<>(NimCloud.removeMembers(teamId, accounts), null);
    }

    public InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields) {
        return new InvocationFuture<>(NimCloud.updateTeam(teamId, fields), null);
    }

    /** The teams the logged-in account is in. */
    public List<Team> queryTeamListBlock() {
        return NimCloud.myTeams();
    }

    /** Null for a team that does not exist. */
    public Team queryTeamBlock(String teamId) {
        return NimCloud.team(teamId);
    }

    /** Fails with 803 for an unknown team and 804 for one the account is not in. */
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        List<TeamMember> members = NimCloud.members(teamId);
        int code = members != null ? ResponseCode.RES_SUCCESS
                : NimCloud.team(teamId) == null ? ResponseCode.RES_TEAM_ENOTEXIST : ResponseCode.RES_TEAM_EMEMBER_NOTEXIST;
        return new InvocationFuture<>(code, members);
    }
}
