package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Huawei HMS's {@code HmsMessageService}: the app's push service. It is started with the
 * {@link #ACTION_MESSAGING_EVENT} intent; {@code message_type} {@code received_message} hands the
 * {@code message_body} to {@link #onMessageReceived}, {@code new_token} hands the
 * {@code device_token} to {@link #onNewToken}.
 */
public class HmsMessageService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String EXTRA_MESSAGE_BODY = "message_body";
    static final String EXTRA_DEVICE_TOKEN = "device_token";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            String type = extras.getString(EXTRA_MESSAGE_TYPE);
            if ("received_message".equals(type)) {
                onMessageReceived(new RemoteMessage(extras));
            } else if ("new_token".equals(type)) {
                onNewToken(extras.getString(EXTRA_DEVICE_TOKEN));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
