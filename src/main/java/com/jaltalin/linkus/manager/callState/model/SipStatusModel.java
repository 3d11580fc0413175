/*
 * Bundles one SIP call status update. It holds a numeric call id, a status code and a status, a
 * dontShowMisscall int, the call number, a caller id and name, a status String, a SIP call id
 * String, an attached CallReportModel and an untyped payload. There is only the default
 * constructor plus one plain setter per field, so the object is filled in step by step. Unset ints
 * read 0 and unset references read null.
 */
package com.jaltalin.linkus.manager.callState.model;

public class SipStatusModel {

    /**
     * Typed as Object, so readers of getObject must cast it and check its type themselves.
     */
    private Object object;
    /**
     * callId is an int and sipCallId is a String. They are separate fields, and setting one never
     * changes the other.
     */
    private int callId;
    private int statusCode;// 呼叫的状态码
    private int status;
    private int dontShowMisscall;
    private String callNumber;// 通话号码
    private String newCallerId;// 呼叫方号码
    private String newCallerName;// 呼叫方名称
    private String callStatus;
    private String sipCallId;
    /**
     * toString embeds this model's own CallReportModel{...} text when it is set, or null when it
     * is not.
     */
    private CallReportModel callReportModel;

    public int getCallId() {
        return callId;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public CallReportModel getCallReportModel() {
        return callReportModel;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public int getDontShowMisscall() {
        return dontShowMisscall;
    }

    public String getNewCallerId() {
        return newCallerId;
    }

    public String getNewCallerName() {
        return newCallerName;
    }

    public Object getObject() {
        return object;
    }

    public String getSipCallId() {
        return sipCallId;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setCallReportModel(CallReportModel callReportModel) {
        this.callReportModel = callReportModel;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public void setDontShowMisscall(int dontShowMisscall) {
        this.dontShowMisscall = dontShowMisscall;
    }

    public void setNewCallerId(String newCallerId) {
        this.newCallerId = newCallerId;
    }

    public void setNewCallerName(String newCallerName) {
        this.newCallerName = newCallerName;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setSipCallId(String sipCallId) {
        this.sipCallId = sipCallId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "SipStatusModel{" +
                "object=" + object +
                ", callId=" + callId +
                ", statusCode=" + statusCode +
                ", status=" + status +
                ", dontShowMisscall=" + dontShowMisscall +
                ", callNumber='" + callNumber + '\'' +
                ", newCallerId='" + newCallerId + '\'' +
                ", newCallerName='" + newCallerName + '\'' +
                ", callStatus='" + callStatus + '\'' +
                ", sipCallId='" + sipCallId + '\'' +
                ", callReportModel=" + callReportModel +
                '}';
    }
}
