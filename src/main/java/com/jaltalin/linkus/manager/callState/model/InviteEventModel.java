/*
 * Keeps eleven values about one call, each set once by the constructor and read back through its
 * own getter. There are no setters, so every field keeps its constructor value for the life of the
 * object.
 */
package com.jaltalin.linkus.manager.callState.model;

import android.content.Context;

/**
 * An incoming call invite as the SDK reports it. Every value is fixed by the constructor.
 */
public class InviteEventModel {

    /**
     * Holds a reference to the given Context, so while a model is kept, that Context stays
     * reachable.
     */
    private Context context;
    private int callId;
    private String number;
    private String callName;
    private String linkedId;
    private String accountId;
    private int broadcastFlag;
    private long timestamp;
    private int callType;
    private String company;
    /**
     * Stored as passed, with no type; a reader must cast it to whatever type the caller put in.
     */
    private Object object;

    /**
     * Assigns every argument straight to its field without checks, so nulls, zero and negative
     * numbers are stored unchanged.
     */
    public InviteEventModel(Context context, int callId, String number, String callName, String linkedId,
                            String accountId, int broadcastFlag, long timestamp, int callType, String company,
                            Object object) {
        this.context = context;
        this.callId = callId;
        this.number = number;
        this.callName = callName;
        this.linkedId = linkedId;
        this.accountId = accountId;
        this.broadcastFlag = broadcastFlag;
        this.timestamp = timestamp;
        this.callType = callType;
        this.company = company;
        this.object = object;
    }

    public Context getContext() {
        return context;
    }

    public int getCallId() {
        return callId;
    }

    public String getNumber() {
        return number;
    }

    public String getCallName() {
        return callName;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getBroadcastFlag() {
        return broadcastFlag;
    }

    /**
     * Returns the long as given; no unit is assumed or converted here.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public int getCallType() {
        return callType;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Returns the very reference the constructor received, not a copy.
     */
    public Object getObject() {
        return object;
    }
}
