package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.SDKOptions} (native-only SDK, not
 * served): the options handed to {@link NIMClient#init}.
 */
public class SDKOptions {
    /** Folder the SDK keeps its data in. */
    public String sdkStorageRootPath;
    /** Key the SDK's local message database is encrypted with. */
    public String databaseEncryptKey;
    /** Notification settings; null shows no notifications. */
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
