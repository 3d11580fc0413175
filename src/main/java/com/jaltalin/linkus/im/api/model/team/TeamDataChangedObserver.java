package com.jaltalin.linkus.im.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * Changes to the IM account's teams, reported by TeamDataCache on the main thread.
 */
public interface TeamDataChangedObserver {
    /** Teams created, renamed or whose members changed. */
    void onUpdateTeams(List<Team> teams);

    /** A team the account is no longer in. */
    void onRemoveTeam(Team team);
}
