package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the app's fork of HelloDaemon's {@code DaemonController}: starts and stops the
 * keep-alive service and holds the flag that says it should stay stopped.
 */
public final class DaemonController {

    /** The keep-alive service given to {@code DaemonEnv.initialize}. */
    public static Class<? extends Service> serviceClass;
    private static volatile boolean shouldStopService;

    private DaemonController() {
    }

    public static void setShouldStopService(boolean stop) {
        shouldStopService = stop;
    }

    public static boolean shouldStopService() {
        return shouldStopService;
    }

    /** Starts {@code service}; does nothing before {@code DaemonEnv.initialize}. */
    public static void startService(Class<? extends Service> service) {
        if (DaemonEnv.app == null || service == null) {
            return;
        }
        try {
            DaemonEnv.app.startService(new Intent(DaemonEnv.app, service));
        } catch (RuntimeException e) {
            // Android refuses to start a service from the background; the next wake-up retries.
            Log.w("HelloDaemon", "cannot start " + service.getName() + ": " + e);
        }
    }

    public static void stopService(Class<? extends Service> service) {
        if (DaemonEnv.app != null && service != null) {
            DaemonEnv.app.stopService(new Intent(DaemonEnv.app, service));
        }
    }
}
