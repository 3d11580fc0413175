/*
 * Holds one call's identity and context: a numeric call id, a timestamp, the linked id, the call
 * number, a trunk name and a call type code. Every value comes in through the constructor and
 * stays fixed. The one exception is the connected flag, which starts false and changes only
 * through setConnected.
 */
package com.jaltalin.linkus.manager.callState.model;

import android.content.Context;

public class CallEventModel {

    private Context context;
    private int callId;
    private long timestamp;
    private String linkedId, callNumber;
    private String trunkName;
    private int callType;
    private boolean connected;// 是否已经接通

    /**
     * linkedId comes before callNumber, and both are Strings. Swapping them at a call site
     * compiles without error and silently swaps the values.
     */
    public CallEventModel(Context context, int callId, long timestamp, String linkedId, String callNumber,
                          String trunkName, int callType) {
        this.context = context;
        this.callId = callId;
        this.timestamp = timestamp;
        this.linkedId = linkedId;
        this.callNumber = callNumber;
        this.trunkName = trunkName;
        this.callType = callType;
        this.connected = false;//默认为false
    }

    public String getCallNumber() {
        return callNumber;
    }

    public Context getContext() {
        return context;
    }

    public String getTrunkName() {
        return trunkName;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public int getCallType() {
        return callType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCallId() {
        return callId;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * This is the only mutator in the class. Code that tracks whether a call was answered must
     * call it, because the constructor always sets the flag to false.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

}
