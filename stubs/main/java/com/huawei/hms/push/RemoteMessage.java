package com.huawei.hms.push;

import android.os.Bundle;

/**
 * Stand-in for Huawei HMS's {@code RemoteMessage}: a push message, here the extras of the intent that
 * delivered it.
 */
public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The message's data payload (a string, usually JSON), or null. */
    public String getData() {
        return extras.getString(HmsMessageService.EXTRA_MESSAGE_BODY);
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + getData() + "}";
    }
}
