/*
 * Immutable snapshot of one call: its SIP code, state, id, direction and number.
 */
package com.jaltalin.linkus.holder;

import com.jaltalin.linkus.model.InCallModel;

public class CallInfo {

    private int sipCode;
    private int callState;
    private int callId;
    private boolean callOut;

    private String callNumber;

    public CallInfo(int sipCode, int callState, int callId, boolean callOut, String callNumber) {
        this.sipCode = sipCode;
        this.callState = callState;
        this.callId = callId;
        this.callOut = callOut;
        this.callNumber = callNumber;
    }

    public int getCallId() {
        return callId;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public int getCallState() {
        return callState;
    }

    public int getSipCode() {
        return sipCode;
    }

    public boolean isCallOut() {
        return callOut;
    }

    /**
     * sipCode is derived from the state. A call in state 3 gets 180, and every other state gets
     * 200. The remaining fields are copied unchanged from the model.
     */
    public CallInfo(InCallModel info) {

        if (info.getCallState() == 3) {
            sipCode = 180;
        } else {
            sipCode = 200;
        }

        callState = info.getCallState();
        callId = info.getCallId();
        callOut = info.isCallOut();
        callNumber = info.getCallNumber();
    }
}
