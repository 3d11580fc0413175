/*
 * Serializable value object for one push payload. All fields except notifyType are set in the
 * constructor; notifyType is added afterwards through setNotifyType. PushHandler reads the getters
 * to pick a branch, and toString writes every field, sn included, into the handler's log line.
 */
package com.jaltalin.linkus.push;

import java.io.Serializable;

public class PushMessage implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances deserialize after the class changes
     * compatibly.
     */
    private static final long serialVersionUID = -4832596595892453226L;
    /**
     * 该推送消息的提示语
     */
    private String text;

    /**
     * 本条推送消息的类型，比如LoginChanged, ModifyPassword, OtherLogin, Heartbeat, New Voicemail等
     */
    private String title;
    /**
     * 通话的id,部分没有该id
     */
    private String linkedId;

    /**
     * For call pushes, a non-empty value is required before PushHandler queues an incoming-call
     * task.
     */
    private String callId;

    /**
     * Passed as-is into CallEventModel for missed-call pushes.
     */
    private int type;
    /**
     * Server唯一标识，与当前账号的值不同就忽略消息
     */
    private String sn;


    /**
     * Caller number given to PushCallTask and to the conference model.
     */
    private String fromCaller;

    /**
     * Appears only in the constructor and in toString; no getter exposes it.
     */
    private String pushMode;

    /**
     * 通话开始时间
     */
    private long startTimestamp;

    /**
     * 响铃超时时间
     */
    private int ringTimeout;

    /**
     * 通话类型
     */
    private int callType;

    /**
     * Passed unchanged into CallEventModel for missed-call pushes.
     */
    private String deleteCdr;
    /**
     * 是否pop界面 1不弹框,0弹框
     */
    private int pushDontPop;

    /**
     * 公司名
     */
    private String companyName;

    /**
     * Used as the voicemail notification body when fromCallId is empty, or when it contains the
     * looked-up name.
     */
    private String callerName;

    /**
     * When non-empty, used to look up the caller's display name for voicemail notifications.
     */
    private String fromCallId;

    /**
     * Not a constructor parameter. It stays 0 until setNotifyType is called, and PushHandler
     * compares it with 2 to switch several branches.
     */
    private int notifyType = 0;

    /**
     * The intervalTime parameter is stored as ringTimeout.
     */
    public PushMessage(String text, String title, String linkedId, String callId, int type, String sn, String fromCaller, String pushMode, long startTimestamp, int intervalTime, int callType, String deleteCdr, int pushDontPop, String companyName, String callerName, String fromCallId) {
        this.text = text;
        this.title = title;
        this.linkedId = linkedId;
        this.callId = callId;
        this.type = type;
        this.sn = sn;
        this.fromCaller = fromCaller;
        this.pushMode = pushMode;
        this.startTimestamp = startTimestamp;
        this.ringTimeout = intervalTime;
        this.callType = callType;
        this.deleteCdr = deleteCdr;
        this.pushDontPop = pushDontPop;
        this.companyName = companyName;
        this.callerName = callerName;
        this.fromCallId = fromCallId;
    }

    public String getCallId() {
        return callId;
    }

    public int getCallType() {
        return callType;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDeleteCdr() {
        return deleteCdr;
    }

    public String getFromCallId() {
        return fromCallId;
    }

    public String getFromCaller() {
        return fromCaller;
    }

    public int getType() {
        return type;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public int getPushDontPop() {
        return pushDontPop;
    }

    public int getRingTimeout() {
        return ringTimeout;
    }

    public String getSn() {
        return sn;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "text='" + text + '\'' +
                ", title='" + title + '\'' +
                ", linkedId='" + linkedId + '\'' +
                ", callId='" + callId + '\'' +
                ", type=" + type +
                ", sn='" + sn + '\'' +
                ", fromCaller='" + fromCaller + '\'' +
                ", pushMode='" + pushMode + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", ringTimeout=" + ringTimeout +
                ", callType=" + callType +
                ", deleteCdr='" + deleteCdr + '\'' +
                ", pushDontPop=" + pushDontPop +
                ", companyName='" + companyName + '\'' +
                ", callerName='" + callerName + '\'' +
                ", fromCallId='" + fromCallId + '\'' +
                ", notifyType=" + notifyType +
                '}';
    }

    /**
     * Must be called before the message reaches PushHandler, because its branches read this value.
     */
    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

}
