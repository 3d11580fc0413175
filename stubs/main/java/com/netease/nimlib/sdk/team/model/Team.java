package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.team.model.Team} (native-only SDK,
 * not served): a snapshot of one team as the logged-in account sees it.
 */
public class Team implements Serializable {
    private final String id;
    private final String name;
    private final String creator;
    private final String extension;
    private final boolean myTeam;

    /** Used by the stand-in's cloud. */
    public Team(String id, String name, String creator, String extension, boolean myTeam) {
        this.id = id;
        this.name = name;
        this.creator = creator;
        this.extension = extension;
        this.myTeam = myTeam;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    /** The app's own JSON text kept with the team. */
    public String getExtension() {
        return extension;
    }

    /** false once the logged-in account has left or been removed. */
    public boolean isMyTeam() {
        return myTeam;
    }
}
