/*
 * Models a call detail record with caller, callee, start time, durations, status, read flag and
 * type, all set through setters. The public constants are the status and type strings that
 * CallLogModel and callers compare against these fields. compareTo sorts records newest first by
 * startTime, and isInternalCall looks only at userField.
 */
package com.jaltalin.linkus.model;

import androidx.annotation.NonNull;

/**
 * The status constants are matched exactly and case-sensitively by CallLogModel (for example in
 * isMissed and getStatusDetailStr), so their values must match the strings stored in status.
 */
public class CdrModel implements Comparable<CdrModel>{

    /**未接*/
    public static final String CALL_STATUS_NO_ANSWER = "noanswer";
    /**外呼*/
    public static final String CALL_STATUS_CALLOUT = "callout";
    /**呼入*/
    public static final String CALL_STATUS_ANSWERED = "answer";

    /*服务端的通话记录*/
    public static final String CALL_TYPE_SERVER = "server";
    /*本地的通话记录*/
    public static final String CALL_TYPE_LOCAL = "local";

    /**
     * isread is a free string; this class never checks it against CDR_READ_YES or any other value.
     */
    public static final String CDR_READ_YES = "yes";


    /**
     * userField is not included in this text, so it does not show which records count as internal.
     */
    @Override
    public String toString() {
        return "CdrModel{" +
                "id=" + id +
                ", callee='" + callee + '\'' +
                ", caller='" + caller + '\'' +
                ", startTime=" + startTime +
                ", billableseconds='" + billableseconds + '\'' +
                ", status='" + status + '\'' +
                ", conference='" + conference + '\'' +
                ", linkedid='" + linkedid + '\'' +
                ", duration='" + duration + '\'' +
                ", isread='" + isread + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /** 记录ID*/
    private long id;
    /** 被叫号码*/
    private String callee;
    /** 主叫号码*/
    private String caller;
    /** 开始时间*/
    private long startTime;
    /** 时长*/
    private String billableseconds;
    /** 通话状态*/
    private String status;
    /** 会议室*/
    private String conference;
    /** 同一通话的Linkid*/
    private String linkedid;
    /**
     * duration and billableseconds are both kept as unparsed strings, and nothing here converts
     * between them.
     */
    private String duration;
    /** 是否已读*/
    private String isread;
    /** 类型*/
    private String type;

    /**
     * userField is read only by isInternalCall; with no setter call it stays null, and the record
     * then counts as not internal.
     */
    private String userField;

    public String getUserField() {
        return userField;
    }

    public void setUserField(String userField) {
        this.userField = userField;
    }

    public String getCallee() {
        return callee;
    }

    public String getCaller() {
        return caller;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getBillableseconds() {
        return billableseconds;
    }

    public String getStatus() {
        return status;
    }

    public String getConference() {
        return conference;
    }

    public String getLinkedid() {
        return linkedid;
    }

    public String getDuration() {
        return duration;
    }

    public String getIsread() {
        return isread;
    }

    public String getType() {
        return type;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setBillableseconds(String billableseconds) {
        this.billableseconds = billableseconds;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setConference(String conference) {
        this.conference = conference;
    }

    public void setLinkedid(String linkedid) {
        this.linkedid = linkedid;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }


    /**
     * The literal is on the left, so a null userField returns false instead of throwing. The match
     * is exact and case-sensitive: "internal" gives false.
     */
    public boolean isInternalCall() {
        return "Internal".equals(userField);
    }

	/* 重写比较方法，实现按开始时间降序排列
	 **/
    @Override
    public int compareTo(@NonNull CdrModel cdrModel) {
        // Descending by start time: a record starting at 500 sorts before one starting at 300, and
        // equal start times compare as 0.
        long startTime = getStartTime();
        return Long.compare((cdrModel).getStartTime(), startTime);
    }


}
