package com.netease.nimlib.sdk.settings.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.settings.model.NoDisturbConfig}
 * (native-only SDK, not served): push quiet hours.
 */
public class NoDisturbConfig implements Serializable {
    private final boolean open;
    private final String startTime;

    public NoDisturbConfig(boolean open, String startTime) {
        this.open = open;
        this.startTime = startTime;
    }

    public boolean isOpen() {
        return open;
    }

    public String getStartTime() {
        return startTime;
    }
}
