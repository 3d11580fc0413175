/*
 * Raises missed-call, voicemail and re-login system notifications through NotificationHelper. Each
 * one wraps an Intent in a PendingIntent, gets a fresh id from nextNotificationId, and names its
 * own channel. All three use FLAG_UPDATE_CURRENT, so a newer notification of the same kind
 * replaces the extras of an earlier, still-pending one.
 */
package com.jaltalin.linkus.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;

public class SystemNotifier implements NotificationSender {

    /**
     * Shows a notification only when notifyType is 1; any other value is logged and skipped. A
     * fromCaller of "Conference" shows the conference label, and anything else shows the looked-up
     * display name.
     */
    public void showMissedCallNotification(Context context, String callerName, String fromCaller, int notifyType) {
        if (notifyType == 1) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", callerName);
            String content;
            if ("Conference".equals(fromCaller)) {
                content = context.getString(R.string.conference_conference);
            } else {
                content = AppHelper.getCallerDisplayName(fromCaller);
            }
            // Request code 1 with a MainActivity target keeps this PendingIntent separate from the
            // voicemail one (code 0) and the re-login one (code 1, but a LoginActivity target).
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationHelper.showPushNotification(context, pendingIntent, NotificationHelper.nextNotificationId(), context.getResources().getString(R.string.cdr_missed_call), content, "com.jaltalin.linkus.miss_call", 4);
        } else {
            Logger.info("type=" + notifyType + " miss call 不显示");
        }
    }

    @Override
    public void showVoicemailNotification(Context context, String callerName, String fromCaller) {
        Intent contentIntent = new Intent();
        contentIntent.setClass(context, MainActivity.class);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The callerName argument becomes the "from" extra that MainActivity receives. The
        // fromCaller argument becomes the notification text.
        contentIntent.putExtra("from", callerName);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.showPushNotification(context, pendingIntent, NotificationHelper.nextNotificationId(), context.getResources().getString(R.string.voicemail_new_voicemail), fromCaller, "com.jaltalin.linkus.voice_mail", 5);
    }

    @Override
    public void showReloginNotification(Context context, String title, String content) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // The message travels both as the "msg" extra for LoginActivity and as the notification
        // body.
        intent.putExtra("msg", content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // addNextIntentWithParentStack builds LoginActivity's declared parent stack, so pressing
        // Back from the notification returns into the app rather than leaving it.
        stackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.showPushNotification(context, contentIntent, NotificationHelper.nextNotificationId(), title, content, "com.jaltalin.linkus.re_user_login", 6);

    }
}
