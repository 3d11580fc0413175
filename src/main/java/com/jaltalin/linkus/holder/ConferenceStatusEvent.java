package com.jaltalin.linkus.holder;

/**
 * The status of one member (by user name) in a conference has changed; status 2 means the member
 * hung up.
 */
public class ConferenceStatusEvent {
    private String conferenceId;
    private String userName;
    private int status;

    public ConferenceStatusEvent(String conferenceId, String userName, int status) {
        this.conferenceId = conferenceId;
        this.userName = userName;
        this.status = status;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getUserName() {
        return userName;
    }

    public int getStatus() {
        return status;
    }
}
