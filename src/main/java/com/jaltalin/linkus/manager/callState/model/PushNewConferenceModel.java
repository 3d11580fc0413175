/*
 * Records a push that announces a new conference: linked id, admin, ring timeout, call type and
 * notify type, together with the Context that received it. The constructor sets everything except
 * startTimestamp. There are no setters, so an instance never changes after creation.
 */
package com.jaltalin.linkus.manager.callState.model;

import android.content.Context;

public class PushNewConferenceModel {

    private Context context;
    private String linkedId;
    private String admin;
    /**
     * Initialised to 0 and written nowhere else in the class, so getStartTimestamp returns 0 for
     * every instance.
     */
    private long startTimestamp = 0;
    private int ringTimeout;
    private int callType;
    private int notifyType;

    public PushNewConferenceModel(Context context, String linkedId, String admin, int ringTimeout,
                                  int callType, int notifyType) {
        this.context = context;
        this.linkedId = linkedId;
        this.admin = admin;
        this.ringTimeout = ringTimeout;
        this.callType = callType;
        this.notifyType = notifyType;
    }

    public String getAdmin() {
        return admin;
    }

    public int getCallType() {
        return callType;
    }

    public Context getContext() {
        return context;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    /**
     * Includes ringTimeout, which has no getter, and prints context through its own toString.
     */
    @Override
    public String toString() {
        return "PushNewConferenceModel{" +
                "context=" + context +
                ", linkedId='" + linkedId + '\'' +
                ", admin='" + admin + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", ringTimeout=" + ringTimeout +
                ", callType=" + callType +
                ", notifyType=" + notifyType +
                '}';
    }
}
