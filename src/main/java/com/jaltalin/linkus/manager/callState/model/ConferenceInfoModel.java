/*
 * Describes a conference call as a read-only record. It holds the call id and number, a contact
 * name, the linked id, the trunk, an auto-answer code, the start time, a ring timeout, a call type
 * and three conference Strings (confid, confinfo, memberstr). Every field is set once in the
 * constructor and there are no setters, so a changed conference needs a new instance.
 */
package com.jaltalin.linkus.manager.callState.model;

import android.content.Context;

public class ConferenceInfoModel {

    private Context context;
    private int callId;
    private String callNumber;
    private String callName;// 联系人名称
    private String linkedId;
    private String trunkName;
    private int autoAnswer;
    private long startTimestamp;// 会议开始时间
    /**
     * Read only by toString; no getter exposes this value.
     */
    private int ringTimeout;
    private int callType;
    private String confid;
    private String confinfo;
    private String memberstr;


    /**
     * Takes four adjacent Strings (callNumber, callName, linkedId, trunkName) and three more at
     * the end (confid, confinfo, memberstr). The compiler cannot tell them apart, so callers must
     * keep this exact order or the values land in the wrong fields.
     */
    public ConferenceInfoModel(Context context, int callId, String callNumber, String callName,
                               String linkedId, String trunkName, int autoAnswer, long startTimestamp, int ringTimeout,
                               int callType, String confid, String confinfo, String memberstr) {
        this.context = context;
        this.callId = callId;
        this.callNumber = callNumber;
        this.callName = callName;
        this.linkedId = linkedId;
        this.trunkName = trunkName;
        this.autoAnswer = autoAnswer;
        this.startTimestamp = startTimestamp;
        this.ringTimeout = ringTimeout;
        this.callType = callType;
        this.confid = confid;
        this.confinfo = confinfo;
        this.memberstr = memberstr;
    }

    public int getAutoAnswer() {
        return autoAnswer;
    }

    public int getCallId() {
        return callId;
    }

    public String getCallName() {
        return callName;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public int getCallType() {
        return callType;
    }

    public String getConfid() {
        return confid;
    }

    public String getConfinfo() {
        return confinfo;
    }

    public Context getContext() {
        return context;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public String getMemberstr() {
        return memberstr;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public String getTrunkName() {
        return trunkName;
    }

    /**
     * Prints context through its own toString and quotes only the String fields. A null String
     * therefore shows as 'null', while numbers print bare.
     */
    @Override
    public String toString() {
        return "ConferenceInfoModel{" +
                "context=" + context +
                ", callId=" + callId +
                ", callNumber='" + callNumber + '\'' +
                ", callName='" + callName + '\'' +
                ", linkedId='" + linkedId + '\'' +
                ", trunkName='" + trunkName + '\'' +
                ", autoAnswer=" + autoAnswer +
                ", startTimestamp=" + startTimestamp +
                ", ringTimeout=" + ringTimeout +
                ", callType=" + callType +
                ", confid='" + confid + '\'' +
                ", confinfo='" + confinfo + '\'' +
                ", memberstr='" + memberstr + '\'' +
                '}';
    }
}
