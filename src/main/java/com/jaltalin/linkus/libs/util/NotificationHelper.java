/*
 * Sets up the app's three notification channels and posts, updates and cancels its notifications.
 * The builders refer to the channels "push", "foreground" and "new_call" by id, so
 * createNotificationChannels has to run before they post on Android 8 and later. The keep-alive
 * notification always uses id 2 and the call notification id 3, so each new post replaces the last
 * one. Push notifications take ids from nextNotificationId, which starts at 7. Static fields cache
 * the NotificationManager and the app label for all methods, and push posts get a group summary
 * once a group holds more than one.
 */
package com.jaltalin.linkus.libs.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationHelper {
    /**
     * Starts at 6, so the first id handed out is 7. This keeps push ids above the fixed ids 2 and
     * 3 and lets countGroupNotifications tell them apart by id > 6.
     */
    private static final AtomicInteger notificationIdCounter = new AtomicInteger(6);
    /**
     * Set on the first getAppName call and reused afterwards.
     */
    private static String cachedAppName = null;
    /**
     * Set lazily from the application context. It stays null if the service is unavailable, so
     * later calls try the lookup again.
     */
    private static NotificationManager notificationManager = null;


    /**
     * The counter is atomic, so concurrent callers never get the same id: the first call returns
     * 7, the next 8.
     */
    public static int nextNotificationId() {
        return notificationIdCounter.incrementAndGet();
    }


    /**
     * Registers or refreshes the three channels and does nothing below API 26. For a channel that
     * already exists, only its name is reset from the current string resources and its importance
     * is kept. Submitting it again through createNotificationChannel applies the new name.
     */
    @TargetApi(26)
    public static void createNotificationChannels(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            {
                String channelId = "push";

                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                String channelName = ctx.getString(R.string.Phonesetting_notification_push);
                if (notificationChannel != null) {
                    notificationChannel.setName(channelName);
                } else {
                    notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                }
                notificationManager.createNotificationChannel(notificationChannel);
            }
            {
                String channelId = "foreground";

                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                String channelName = ctx.getString(R.string.Phonesetting_notification_bar);
                if (notificationChannel != null) {
                    notificationChannel.setName(channelName);
                } else {
                    // Low importance keeps the persistent keep-alive notification quiet.
                    notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                }
                notificationManager.createNotificationChannel(notificationChannel);
            }

            {
                String channelId = "new_call";

                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                String channelName = ctx.getString(R.string.Phonesetting_notification_callinfo);
                if (notificationChannel != null) {
                    notificationChannel.setName(channelName);
                } else {
                    notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                }
                // Public visibility lets call details show on the lock screen. It is set on new
                // and existing channels alike.
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

    }


    /**
     * Resolves the application label once. If the package lookup fails, the package name is cached
     * and used as the title instead.
     */
    private static String getAppName(Context context) {
        Context appContext = context.getApplicationContext();
        if (cachedAppName == null) {
            try {
                PackageManager pm = appContext.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(appContext.getPackageName(), 0);
                cachedAppName = pm.getApplicationLabel(ai).toString();
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                cachedAppName = appContext.getPackageName();
            }
        }
        return cachedAppName;
    }



    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }




    /**
     * Builds the keep-alive notification on the "foreground" channel, titled with the app name and
     * reading connected or disconnected. Tapping it starts the activity named by cls in this
     * package as a new task. Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one
     * PendingIntent and update it in place.
     */
    public static Notification buildKeepAliveNotification(Context context, String cls, Boolean isConnected) {
        Context ctx = context.getApplicationContext();
        String text = isConnected ? ctx.getString(R.string.public_connected) : ctx.getString(R.string.public_disconnected);
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(ctx.getPackageName(), cls);
        intent.setComponent(comp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, flag);

        // A one-entry zero vibration pattern and a null sound keep repeated updates from alerting.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "foreground")
                .setSmallIcon(R.drawable.notifycation_100)
                .setContentTitle(getAppName(ctx.getApplicationContext()))
                .setContentText(text)
                .setAutoCancel(false)
                .setSound(null)
                .setVibrate(new long[]{0})
                .setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Reposts the keep-alive notification under id 2, replacing any earlier one. It returns early
     * when showNotification is false, when no NotificationManager is available, or when cls names
     * the login activity, compared ignoring case.
     */
    public static void updateKeepAliveNotification(Context context, String cls, Boolean isConnected, boolean showNotification) {
        if (!showNotification) {
            return;
        }
        Context ctx = context.getApplicationContext();
        NotificationManager manager = getNotificationManager(ctx);
        if (manager == null) {
            return;
        }

        if (cls.equalsIgnoreCase("com.linkus.activity.LoginActivity")) {
            return;
        }
        Logger.log("updateKeepAliveNotification cls:" + cls + "  isConnected:" + isConnected);
        Notification notification = buildKeepAliveNotification(context.getApplicationContext(), cls, isConnected);
        manager.notify(2, notification);
    }


    /**
     * Removes every notification this app posted, the keep-alive one included.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = getNotificationManager(context.getApplicationContext());
        if (manager != null) {
            manager.cancelAll();
        }
    }


    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = getNotificationManager(context.getApplicationContext());
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }


    /**
     * Posts an auto-cancelling push notification with the default sound under notificationId, then
     * refreshes the group summary. The group key is set only on Android 7 and later, and the
     * summary step needs the same level, so older devices show each push separately.
     */
    public static void showPushNotification(Context context, PendingIntent pendingIntent, int notificationId, String title, String body, String groupKey, int groupNotificationId) {
        Context ctx = context.getApplicationContext();

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "push")
                .setSmallIcon(R.drawable.notifycation_100)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setGroup(groupKey);
        }
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }

        // This must run after notify so the new notification is already active and counted.
        updateGroupSummary(ctx, groupKey, groupNotificationId, title);

    }


    /**
     * Posts the incoming-call notification under id 3, so a newer call replaces the previous one.
     * With callkitSupport, the same PendingIntent also serves as the full-screen intent, which the
     * system may launch directly instead of only on tap.
     */
    public static void showCallNotification(Context context, PendingIntent pendingIntent, String title, String body, boolean callkitSupport) {

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "new_call")
                .setSmallIcon(R.drawable.notifycation_100)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setSound(sound);
        builder.setContentIntent(pendingIntent);

        if (callkitSupport) {
            builder.setFullScreenIntent(pendingIntent, true);

        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(3, builder.build());
        }


    }

    /**
     * Posts or refreshes a summary for groupKey once more than one of its pushes is active. For
     * example, three active pushes and bigText "Inbox" give the content and summary text "Inbox
     * +3". With zero or one active, nothing is posted and any existing summary is left as it is.
     */
    private static void updateGroupSummary(Context context, String groupKey, int groupNotificationId, String bigText) {
        Context ctx = context.getApplicationContext();
        NotificationManager notificationManager = getNotificationManager(ctx);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && notificationManager != null) {
            int groupCnt = countGroupNotifications(notificationManager, groupKey);
            if (groupCnt > 1) {
                Notification summary = new NotificationCompat.Builder(ctx.getApplicationContext(), "push")
                        .setContentTitle(bigText)
                        .setContentText(bigText + " +" + groupCnt)
                        .setSmallIcon(R.drawable.notifycation_100)
                        .setStyle(new NotificationCompat.BigTextStyle().setSummaryText(bigText + " +" + groupCnt))
                        .setGroup(groupKey)
                        .setGroupSummary(true)
                        .build();

                notificationManager.notify(groupNotificationId, summary);
            }

        }
    }

    /**
     * Counts the active notifications in groupKey whose id is above 6, which leaves out the fixed
     * ids 2 and 3. The summary itself is excluded only while groupNotificationId is 6 or less.
     * getActiveNotifications needs API 23, and the only caller already requires API 24.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private static int countGroupNotifications(NotificationManager notificationManager, String groupKey) {
        int groupCnt = 0;
        StatusBarNotification[] sbns = notificationManager.getActiveNotifications();
        for (StatusBarNotification sbn : sbns) {
            // only ids handed out by nextNotificationId() (above 6) are counted
            if (groupKey.equals(sbn.getNotification().getGroup()) && sbn.getId() > 6) {
                groupCnt++;
            }
        }
        return groupCnt;
    }

}
