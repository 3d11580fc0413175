package com.jaltalin.linkus.manager.callState.model;

import android.content.Context;

/**
 * An incoming call announced by a push. Only status (the push's notify type) is mutable, and it
 * is not a constructor argument, so it reads 0 until setStatus is called.
 */
public class CallStatusModel {
    private Context context;
    private String trunk;
    private String callNumber;// 通话号码
    private String linkedId;
    private long startTimestamp;
    private int ringTimeout;
    private int callType;
    private String callerId;
    private int status;

    /**
     * The push's title, caller number and call (linked) id come first, all Strings. Argument
     * order must match, because they are interchangeable to the compiler.
     */
    public CallStatusModel(Context context, String trunk, String callNumber, String linkedId, long startTimestamp, int ringTimeout, int callType, String callerId) {
        this.context = context;
        this.trunk = trunk;
        this.callNumber = callNumber;
        this.linkedId = linkedId;
        this.startTimestamp = startTimestamp;
        this.ringTimeout = ringTimeout;
        this.callType = callType;
        this.callerId = callerId;
    }

    public Context getContext() {
        return context;
    }

    public String getTrunk() {
        return trunk;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public int getRingTimeout() {
        return ringTimeout;
    }

    public int getCallType() {
        return callType;
    }

    public String getCallerId() {
        return callerId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
