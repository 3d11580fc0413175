/*
 * Contract for raising system notifications that prompt a re-login or announce new voicemail.
 */
package com.jaltalin.linkus.push;

import android.content.Context;

public interface NotificationSender {

    void showReloginNotification(Context context, String title, String content);

    void showVoicemailNotification(Context context, String callerName, String content);
}
