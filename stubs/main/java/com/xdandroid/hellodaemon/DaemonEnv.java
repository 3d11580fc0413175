package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Context;

/**
 * Stand-in for the app's fork of HelloDaemon's {@code DaemonEnv}: the application and the
 * keep-alive service, and the name of the activity the keep-alive notification opens. The fork's
 * setter and getter of that name ({@code a}, {@code c}) have no published names.
 */
public final class DaemonEnv {

    static Context app;
    private static volatile String keepAliveActivity;

    private DaemonEnv() {
    }

    /** The service kept alive. */
    public static void initialize(Context context, Class<? extends Service> serviceClass) {
        app = context.getApplicationContext();
        DaemonController.serviceClass = serviceClass;
        if (keepAliveActivity == null) {
            // Until the app names one, the notification opens the app from its launcher.
            android.content.Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch != null && launch.getComponent() != null) {
                keepAliveActivity = launch.getComponent().getClassName();
            }
        }
    }

    /** Sets the class name of the activity the keep-alive notification opens. */
    public static void a(String activityClassName) {
        keepAliveActivity = activityClassName;
    }

    /** The class name set by {@link #a(String)}, else the launcher's. */
    public static String c() {
        return keepAliveActivity;
    }
}
