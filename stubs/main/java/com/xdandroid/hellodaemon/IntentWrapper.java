package com.xdandroid.hellodaemon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Stand-in for HelloDaemon's {@code IntentWrapper}: asks the user to let the app run in the
 * background.
 */
public final class IntentWrapper {

    private IntentWrapper() {
    }

    /**
     * While the system still optimizes the app's battery use, explains why ({@code reason}, or
     * keeping its core service running) and offers the system page that lifts it.
     */
    public static void whiteListMatters(Activity activity, String reason) {
        String packageName = activity.getPackageName();
        PowerManager powerManager = activity.getSystemService(PowerManager.class);
        if (powerManager == null || powerManager.isIgnoringBatteryOptimizations(packageName)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + packageName));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        new AlertDialog.Builder(activity)
                .setTitle("Battery optimization")
                .setMessage(label + " needs to run in the background to " + (reason == null ? "keep its core service running" : reason)
                        + ".\n\nTap OK and allow " + label + " to ignore battery optimization.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(intent))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
