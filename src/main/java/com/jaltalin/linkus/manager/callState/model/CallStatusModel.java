package com.jaltalin.linkus.manager.callState.model;

import android.content.Context;

/**
 * Call status snapshot. Only status is mutable, and it is not a constructor argument, so it reads
 * 0 until setStatus is called.
 */
public class CallStatusModel {
    private Context context;
    private String callNumber, callId;// 通话号码
    private int autoAnswer;
    private String linkedId;
    private String callName;// 联系人名称
    private int status;
    private int callType;
    private long timestamp;

    /**
     * callId is a String here and comes before callNumber, unlike the int callId in the other call
     * models. Argument order must match, because the three leading Strings are interchangeable to
     * the compiler.
     */
    public CallStatusModel(Context context, String callId, String callNumber, String callName, long timestamp, int callType, int autoAnswer, String linkedId) {
        this.context = context;
        this.callId = callId;
        this.callNumber = callNumber;
        this.callName = callName;
        this.timestamp = timestamp;
        this.callType = callType;
        this.autoAnswer = autoAnswer;
        this.linkedId = linkedId;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getCallId() {
        return callId;
    }

    public int getAutoAnswer() {
        return autoAnswer;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public Context getContext() {
        return context;
    }

    public String getCallName() {
        return callName;
    }

    public int getStatus() {
        return status;
    }

    public int getCallType() {
        return callType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
