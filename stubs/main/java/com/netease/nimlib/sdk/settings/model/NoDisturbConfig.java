package com.netease.nimlib.sdk.settings.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.settings.model.NoDisturbConfig}
 * (native-only SDK, not served): push quiet hours.
 */
public class NoDisturbConfig implements Serializable {
    private final boolean open;
    private final String startTime;
    private final String stopTime;

    public NoDisturbConfig(boolean open, String startTime, String stopTime) {
        this.open = open;
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public boolean isOpen() {
        return open;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }
}
