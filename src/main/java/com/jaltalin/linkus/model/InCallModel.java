/*
 * Describes one call in progress as a mutable, Serializable value. The constructors fill the
 * identity fields (call ID, name, number, trunk, conference data), and setters update the live
 * flags and state as the call goes on. There are two separate state fields: the int callState,
 * which isAccept tests against 5, and the String callStatus, which isRealAnswer tests against
 * "answer". The isAnswer flag is set on its own and is not derived from either of them. The
 * getters for newCallerName and confAdmin turn null into "", while toString prints every raw
 * field.
 */
package com.jaltalin.linkus.model;

import java.io.Serializable;

public class InCallModel implements Serializable {

    /**
     * A fixed ID keeps earlier serialized instances readable as long as later field changes stay
     * compatible.
     */
    private static final long serialVersionUID = -6284708048556064753L;

    /**
     * Package-private and not final, so code in this package can reassign it and change what
     * isRealAnswer matches.
     */
    static String ANSWER = "answer";

    /**
     * Stays -1 until a constructor or setCallId supplies a value; the (callName, callNumber,
     * trunk) constructor leaves it at -1.
     */
    private int callId = -1;
    private String linkedId;
    private String confId;
    private String callName;
    //对方号码
    private String callNumber;
    //外线号码
    private String trunk;
    /**
     * startTime, incomeTime and startTimestamp are three independent fields; each starts at 0 and
     * no constructor sets any of them, so only its own setter changes it.
     */
    private long startTime = 0;
    private long incomeTime = 0;
    private boolean isMute = false;
    private boolean isHold = false;
    private boolean isRecord = false;
    private boolean isRecordAble = false;
    /**
     * Set only by the five-argument constructor and by setTransfer; every other constructor leaves
     * it false.
     */
    private boolean isTransfer = false;
    private boolean isMultiparty = false;
    private boolean isCallOut = false;
    //通话状态
    private int callState = 0;
    private boolean inBroadcast = false;//是否正在广播 true:正在广播
    private String cdrId;
    private int callType;
    private long startTimestamp;
    private String newCallerId;
    private String newCallerName;
    private String confAdmin;//会议室管理员
    //通话状态
    private String callStatus;
    private String sipCallId;
    private String company;
    /**
     * A slot that can hold any value; because the class is Serializable, whatever is stored here
     * must itself be serializable for the model to be written out.
     */
    private Object object;
    private boolean isAnswer;//是否被接听 true:接听


    /**
     * Leaves isTransfer false; the five-argument form below is the one that takes the transfer
     * flag.
     */
    public InCallModel(int callId, String callName, String callNumber, String trunk) {
        this.callId = callId;
        this.callName = callName;
        this.callNumber = callNumber;
        this.trunk = trunk;
    }

    //转接用
    public InCallModel(int callId, String callName, String callNumber, String trunk, boolean isTransfer) {
        this.callId = callId;
        this.callName = callName;
        this.callNumber = callNumber;
        this.trunk = trunk;
        this.isTransfer = isTransfer;
    }

    /**
     * Sets only the ID and number; callName and trunk stay null.
     */
    public InCallModel(int callId, String callNumber) {
        this.callId = callId;
        this.callNumber = callNumber;
    }

    /**
     * Takes no call ID, so callId keeps its default of -1.
     */
    public InCallModel(String callName, String callNumber, String trunk) {
        this.callName = callName;
        this.callNumber = callNumber;
        this.trunk = trunk;
    }


    /**
     * Conference form; confAdmin may be passed as null, and getConfAdmin turns that into "".
     */
    public InCallModel(int callId, String confId, String callName, String callNumber, String trunk, String confAdmin) {
        this.callId = callId;
        this.confId = confId;
        this.callName = callName;
        this.callNumber = callNumber;
        this.trunk = trunk;
        this.confAdmin = confAdmin;
    }


    public String getCallName() {
        return callName;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getTrunk() {
        return trunk;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isHold() {
        return isHold;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public boolean isRecordAble() {
        return isRecordAble;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void setHold(boolean isHold) {
        this.isHold = isHold;
    }

    public void setRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public void setRecordAble(boolean isRecordAble) {
        this.isRecordAble = isRecordAble;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setTrunk(String trunk) {
        this.trunk = trunk;
    }

    public boolean isMultiparty() {
        return isMultiparty;
    }

    public void setMultiparty(boolean multiparty) {
        isMultiparty = multiparty;
    }

    public boolean isCallOut() {
        return isCallOut;
    }

    public void setCallOut(boolean callOut) {
        isCallOut = callOut;
    }

    public int getCallState() {
        return callState;
    }

    /**
     * No range check is made; inside this class only the value 5 has a meaning, through isAccept.
     */
    public void setCallState(int callState) {
        this.callState = callState;
    }

    public long getIncomeTime() {
        return incomeTime;
    }

    public boolean isAccept() {
        // Accepted means callState is exactly 5; any other value, including the default 0, gives
        // false.
        return callState == 5;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getConfId() {
        return confId;
    }

    public boolean isTransfer() {
        return isTransfer;
    }

    public void setTransfer(boolean transfer) {
        isTransfer = transfer;
    }

    public void setInBroadcast(boolean inBroadcast) {
        this.inBroadcast = inBroadcast;
    }

    public boolean isInBroadcast() {
        return inBroadcast;
    }

    public String getCdrId() {
        return cdrId;
    }

    public void setCdrId(String cdrId) {
        this.cdrId = cdrId;
    }

    public void setIncomeTime(long incomeTime) {
        this.incomeTime = incomeTime;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getNewCallerId() {
        return newCallerId;
    }

    public void setNewCallerId(String newCallerId) {
        this.newCallerId = newCallerId;
    }

    public String getNewCallerName() {
        // Null becomes "", so callers can compare or concatenate without a null check; an empty
        // string passes through unchanged.
        return newCallerName == null ? "" : newCallerName;
    }

    public void setNewCallerName(String newCallerName) {
        this.newCallerName = newCallerName;
    }

    public String getConfAdmin() {
        return confAdmin == null ? "" : confAdmin;
    }

    public void setConfAdmin(String confAdmin) {
        this.confAdmin = confAdmin;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public boolean isRealAnswer() {
        // Called on ANSWER rather than on callStatus, so a null callStatus yields false instead of
        // throwing; the match is case-sensitive, so "Answer" does not count.
        return ANSWER.equals(callStatus);
    }

    public String getSipCallId() {
        return sipCallId;
    }

    public void setSipCallId(String sipCallId) {
        this.sipCallId = sipCallId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isAnswer() {
        // Independent of callState and callStatus, so isAccept and isRealAnswer can disagree with
        // this flag unless callers keep the three in step.
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    @Override
    public String toString() {
        // Reports raw fields, so newCallerName and confAdmin can print as null even though their
        // getters return "", and object is printed through its own toString.
        return "InCallModel{" +
                "callId=" + callId +
                ", linkedId='" + linkedId + '\'' +
                ", confId='" + confId + '\'' +
                ", callName='" + callName + '\'' +
                ", callNumber='" + callNumber + '\'' +
                ", trunk='" + trunk + '\'' +
                ", startTime=" + startTime +
                ", incomeTime=" + incomeTime +
                ", isMute=" + isMute +
                ", isHold=" + isHold +
                ", isRecord=" + isRecord +
                ", isRecordAble=" + isRecordAble +
                ", isTransfer=" + isTransfer +
                ", isMultiparty=" + isMultiparty +
                ", isCallOut=" + isCallOut +
                ", callState=" + callState +
                ", inBroadcast=" + inBroadcast +
                ", cdrId='" + cdrId + '\'' +
                ", callType=" + callType +
                ", startTimestamp=" + startTimestamp +
                ", newCallerId='" + newCallerId + '\'' +
                ", newCallerName='" + newCallerName + '\'' +
                ", confAdmin='" + confAdmin + '\'' +
                ", callStatus='" + callStatus + '\'' +
                ", sipCallId='" + sipCallId + '\'' +
                ", company='" + company + '\'' +
                ", object=" + object +
                ", isAnswer=" + isAnswer +
                '}';
    }
}
