package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.StatusBarNotificationConfig}
 * (native-only SDK, not served): how the SDK shows a message that arrives while no chat is open.
 */
public class StatusBarNotificationConfig {
    /** Play the default sound with the notification. */
    public boolean ring = true;
    /** Activity the notification opens; null opens the app's launch activity. */
    public Class<? extends android.app.Activity> notificationEntrance;
}
