/*
 * Puts the native AppSdk into sleep mode one minute after scheduleSleep and takes it out on wake.
 * One Timer and TimerTask pair represents the pending sleep, and wake cancels it. When the SDK
 * call succeeds while the user is logged in and online, wake also queues a background task that
 * resyncs extension, presence, IM, voicemail and route data.
 */
package com.jaltalin.linkus.extension;

import android.content.Context;

import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ImInfoModel;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.FutureTask;

public class SleepManager {
    private static volatile SleepManager instance = null;
    private TimerTask sleepTask;
    private Timer sleepTimer;

    public static SleepManager getInstance() {
        if (instance == null) {
            synchronized (SleepManager.class) {
                if (instance == null) {
                    instance = new SleepManager();
                }
            }
        }
        return instance;
    }

    public void scheduleSleep() {
        if (sleepTimer == null) {
            sleepTimer = new Timer();
        }
        // A pending task is kept as is, so repeated calls do not restart the countdown: calls at 0
        // s and 40 s still put the SDK to sleep at 60 s.
        if (sleepTask == null) {
            sleepTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's thread; clearing both fields makes the next
                    // scheduleSleep build a fresh Timer, since a cancelled Timer cannot schedule
                    // again.
                    sleepTask = null;
                    if (sleepTimer != null) {
                        sleepTimer.cancel();
                    }
                    sleepTimer = null;
                    AppSdk.setSleep(true);
                    Logger.info("PowerManager sleep");
                }
            };
            sleepTimer.schedule(sleepTask, 60000L);
        }
    }

    public void wake(Context context) {
        // Called whether or not a sleep is pending; its result decides below whether a resync is
        // queued. A sleep scheduled at 0 s and a wake at 30 s leave the SDK awake, because the
        // cancelled task never fires.
        boolean status = AppSdk.setSleep(false);
        Logger.info("PowerManager wake");
        if (sleepTask != null) {
            sleepTask.cancel();
            sleepTask = null;
        }
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        if (status && LoginManager.isLogined() && NetworkUtils.isConnected()) {
            FutureTask transData = new FutureTask(() -> {
                try {
                    Logger.info("PowerManager start wake");
                    ExtensionManager.getInstance().syncExtension();
                    PresenceManager.getInstance().refresh();
                    ImInfoModel infoModel = ImCache.getImInfoModel(context);
                    // IM login is attempted only when a stored ImInfoModel exists and its status
                    // passes isShowIm.
                    if (infoModel != null && ImCache.isShowIm(infoModel.getImStatus())) {
                        ImCache.loginIm(context, 0);
                    }
                    VoiceMailManager.getInstance().refreshUnreadCount(context);
                    RoutePrefixManager.getInstance().syncRoutesFromServer();
                    Logger.info("PowerManager end wake");
                } catch (Exception e) {
                    StoragePaths.reportCrash(e, "PowerManager wake");
                } finally {
                    // Called after success or failure of the steps above, so the data-sync
                    // bookkeeping in ThreadPoolManager is updated either way.
                    ThreadPoolManager.getInstance().removeFirstDataSyncTask();
                }
                return null;
            });
            ThreadPoolManager.getInstance().submitDataSyncTask(transData);
        }
    }
}
