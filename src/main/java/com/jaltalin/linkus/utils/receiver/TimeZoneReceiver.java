/*
 * On a time zone change, clears locally stored call logs and resets the thread date formats kept
 * by DateTimeUtils. The work runs as a FutureTask on the call queue of ThreadPoolManager, and any
 * exception is reported through StoragePaths.reportCrash.
 */
package com.jaltalin.linkus.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.TimeZone;
import java.util.concurrent.FutureTask;

/**
 * 时区改变时清空本地通话记录并重置日期格式
 */
public class TimeZoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FutureTask<Void> futureTask = new FutureTask<>(() -> {
            try {
                if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                    Logger.info("TimeZoneReceiver timezone change to:%s", TimeZone.getDefault().getDisplayName());
                    CallLogManager.getInstance().clearLocalCallLogs();
                    DateTimeUtils.clearThreadDateFormat();
                }
                return null;
            }
            catch(Exception e) {
                StoragePaths.reportCrash(e, "TimeZoneReceiver");
            }
            finally {
                // Runs on every exit path, including other actions and exceptions, to remove the
                // first queued call task.
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitCallTask(futureTask);

    }
}
