package com.xdandroid.hellodaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for HelloDaemon's {@code WakeUpReceiver}: any broadcast it is registered for (boot,
 * connectivity, screen unlock) starts the keep-alive service again unless it should stay stopped.
 */
public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DaemonController.shouldStopService()) {
            DaemonController.startService(DaemonController.serviceClass);
        }
    }
}
