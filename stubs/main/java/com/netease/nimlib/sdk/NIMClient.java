package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.NIMClient} (native-only SDK, not
 * served): the SDK entry point over the in-process {@link NimCloud}. Services are plain classes made
 * once per type.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Keeps the options; a login info with an account and token logs that account in at once, as the
     * real SDK's automatic login does.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCloud.init(context, options);
        if (info != null) {
            NimCloud.login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no IM service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    /** Turns the status-bar notifications for new messages on or off. */
    public static void toggleNotification(boolean on) {
        NimCloud.setNotificationOn(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        NimCloud.setNotificationConfig(config);
    }

    public static void updateStrings(NimStrings strings) {
        NimCloud.setStrings(strings);
    }
}
