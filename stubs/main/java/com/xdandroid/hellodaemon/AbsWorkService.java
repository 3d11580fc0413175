package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the app's fork of HelloDaemon's {@code AbsWorkService}: a sticky service that on each
 * start asks whether it should stop and, if not, starts its work unless the work is running; when
 * stopped it stops the work. When the app's task is removed or the service is destroyed it reports
 * that and starts itself again unless it should stay stopped.
 */
public abstract class AbsWorkService extends Service {

    /** True when the service should not run; null leaves things as they are. */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    /** True while the work runs; null counts as not running. */
    public abstract Boolean isWorking(Intent intent, int flags, int startId);

    public abstract void doWork(Intent intent, int flags, int startId);

    public abstract void onStopWork(Intent intent, int flags, int startId);

    /** The binder for {@code intent}; the second argument is always null. */
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /** The service was killed or its task removed; {@code rootIntent} is null when destroyed. */
    public abstract void onServiceKilled(Intent rootIntent);

    private int onStart(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop != null) {
            if (shouldStop) {
                onStopWork(intent, flags, startId);
            } else {
                Boolean working = isWorking(intent, flags, startId);
                if (working == null || !working) {
                    doWork(intent, flags, startId);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStart(intent, 0, 0);
        return onBind(intent, null);
    }

    private void onEnd(Intent rootIntent) {
        onServiceKilled(rootIntent);
        if (!DaemonController.shouldStopService()) {
            DaemonController.startService(DaemonController.serviceClass);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onEnd(rootIntent);
    }

    @Override
    public void onDestroy() {
        onEnd(null);
    }
}
