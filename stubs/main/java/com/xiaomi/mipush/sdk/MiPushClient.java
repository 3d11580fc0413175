package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for MiPush's {@code MiPushClient}: registers the app for push. There is no push server, so
 * registering makes a registration id here, keeps it in the app's preferences until unregistering,
 * and tells the app's {@link PushMessageReceiver} the result as the real service does.
 */
public final class MiPushClient {

    private static final String PREFERENCES = "mipush";
    private static final String KEY_REG_ID = "reg_id";
    /** MiPush's result code for an app that fails authentication. */
    private static final long ERROR_AUTHENTICATION = 70000004L;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage("register", ERROR_AUTHENTICATION, Collections.emptyList());
        } else {
            String regId = preferences.getString(KEY_REG_ID + appId, null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_REG_ID + appId, regId).putString(KEY_REG_ID, regId).apply();
            }
            result = new MiPushCommandMessage("register", 0L, Collections.singletonList(regId));
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_REGISTER_RESULT);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }

    /** The registration id, or null when not registered. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }

    /** Drops the registration. */
    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
