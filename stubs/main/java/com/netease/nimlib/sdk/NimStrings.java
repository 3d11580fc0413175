package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.NimStrings} (native-only SDK, not
 * served): texts the SDK's own status-bar notifications use.
 */
public class NimStrings {
    /** Notification text when several messages wait; a {@code %d} in it takes their count. */
    public String status_bar_multi_messages_incoming = "%d new messages";
}
