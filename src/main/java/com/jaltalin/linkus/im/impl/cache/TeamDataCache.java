package com.jaltalin.linkus.im.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.jaltalin.linkus.im.api.model.team.TeamDataChangedObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in IM account's teams, read from the SDK once and then kept current from its team
 * updates, which are passed on to the registered TeamDataChangedObservers.
 */
public class TeamDataCache {
    private static final TeamDataCache instance = new TeamDataCache();

    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final List<TeamDataChangedObserver> observers = new ArrayList<>();
    private final Observer<List<Team>> teamUpdateObserver = this::updateTeams;
    private boolean loaded;

    public static TeamDataCache getInstance() {
        return instance;
    }

    public void registerObservers(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, register);
    }

    /** A team the account is no longer in is reported as removed. */
    private void updateTeams(List<Team> updated) {
        List<TeamDataChangedObserver> list;
        synchronized (this) {
            for (Team team : updated) {
                teams.put(team.getId(), team);
            }
            list = new ArrayList<>(observers);
        }
        for (TeamDataChangedObserver observer : list) {
            observer.onUpdateTeams(updated);
            for (Team team : updated) {
                if (!team.isMyTeam()) {
                    observer.onRemoveTeam(team);
                }
            }
        }
    }

    public synchronized void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** The teams the account is in. */
    public synchronized List<Team> getAllTeams() {
        if (!loaded) {
            for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
                teams.put(team.getId(), team);
            }
            loaded = true;
        }
        List<Team> list = new ArrayList<>();
        for (Team team : teams.values()) {
            if (team.isMyTeam()) {
                list.add(team);
            }
        }
        return list;
    }

    /** A team not cached yet is read from the SDK; null when it does not exist. */
    public synchronized Team getTeamById(String teamId) {
        Team team = teams.get(teamId);
        if (team == null) {
            team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
            if (team != null) {
                teams.put(teamId, team);
            }
        }
        return team;
    }

    /** Forgets the teams, when the IM account logs in or out. */
    public synchronized void clear() {
        teams.clear();
        loaded = false;
    }
}
