package com.netease.nimlib.sdk.team;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.team.TeamServiceObserver}
 * (native-only SDK, not served): team changes the logged-in account sees.
 */
public class TeamServiceObserver {

    /** Gets teams created, renamed or whose members changed. */
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        NimCloud.observe(NimCloud.TEAM_UPDATE, observer, register);
    }
}
