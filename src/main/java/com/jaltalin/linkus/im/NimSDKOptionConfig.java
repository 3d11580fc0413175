package com.jaltalin.linkus.im;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.im.impl.preference.UserPreferences;

import java.io.File;

/**
 * The options the IM SDK starts with: where it keeps its data, the key its message store is
 * encrypted with, and how new messages show in the status bar.
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context, String key) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
        options.databaseEncryptKey = key;
        options.statusBarNotificationConfig = loadStatusBarNotificationConfig(context);
        return options;
    }

    /** The external cache folder, or the internal one when there is no external storage. */
    public static String getAppCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * The user's saved settings, or the defaults the first time; a tap on a notification opens the
     * main screen, which opens the chat. The result is saved and kept in ImCache.
     */
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig(Context context) {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig(context);
        if (config == null) {
            config = new StatusBarNotificationConfig();
        }
        config.notificationEntrance = MainActivity.class;
        UserPreferences.setStatusConfig(context, config);
        ImCache.setNotificationConfig(config);
        return config;
    }
}
