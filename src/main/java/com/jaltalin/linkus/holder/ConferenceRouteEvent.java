package com.jaltalin.linkus.holder;

/**
 * Asks the conference search result list whose result code matches to choose a dial prefix for
 * the row at position.
 */
public class ConferenceRouteEvent {
    private int position;
    private int resultCode;

    public ConferenceRouteEvent(int position, int resultCode) {
        this.position = position;
        this.resultCode = resultCode;
    }

    public int getPosition() {
        return position;
    }

    public int getResultCode() {
        return resultCode;
    }
}
