package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for MiPush's {@code PushMessageReceiver}: the app's receiver of push events, registered for
 * {@link #ACTION_RECEIVE_MESSAGE}. The broadcast's {@code message_type} picks the callback:
 * {@code pass_through}, {@code notification_arrived} and {@code notification_clicked} carry a
 * {@link MiPushMessage} under {@code message}, {@code register_result} a {@link MiPushCommandMessage}
 * under {@code command}.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_TYPE = "message_type";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_COMMAND = "command";
    static final String TYPE_REGISTER_RESULT = "register_result";

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_REGISTER_RESULT.equals(type)) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND));
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        if ("pass_through".equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if ("notification_arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if ("notification_clicked".equals(type)) {
            onNotificationMessageClicked(context, message);
        }
    }
}
