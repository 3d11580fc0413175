package com.jaltalin.linkus.libs.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.utils.remoteControlUtil.MediaButtonReceiver;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Questions about the device and the app's place on it (foreground, main process, dark mode,
 * locks and restrictions), and hand-offs to system screens (dialer, messages, mail, contacts,
 * camera, installer, settings). Files are shared with other apps through the
 * {@code <package>.fileprovider} provider.
 */
public final class DeviceUtils {

    /** Request code of the camera started by {@link #takePhoto}. */
    public static final int REQUEST_TAKE_PHOTO = 0;
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private DeviceUtils() {
    }

    // ---- the app on the device ---------------------------------------------------------

    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether this runs in the app's main process (named after the package). */
    public static boolean isMainProcess(Context context) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == Process.myPid()) {
                        processName = process.processName;
                    }
                }
            }
        }
        return processName == null || context.getPackageName().equals(processName);
    }

    /**
     * Whether the app is in the foreground: an activity has been created ({@code activityCreated})
     * and the process is seen by the user.
     */
    public static boolean isForeground(Context context, boolean activityCreated) {
        if (!activityCreated) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Whether the system restricts the app's background work (Android 9+ battery restriction). */
    public static boolean isRestricted(Context context, boolean activityCreated) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || isForeground(context, activityCreated)) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isBackgroundRestricted();
    }

    /** Android 12 and later refuse foreground services started from the background. */
    public static boolean isKeepAliveRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Whether battery optimisation leaves the app running in the background. */
    public static boolean isBackgroundAllowed() {
        Context context = App.getInstance().getAppContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager == null || powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isActivityUsable(Activity activity) {
        return !AppHelper.isActivityDead(activity);
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /** Turns the screen on for a few seconds. */
    @SuppressWarnings("deprecation")
    public static void wakeUpScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && !powerManager.isInteractive()) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "linkus:wakeup");
            wakeLock.acquire(3000);
        }
    }

    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Turns the media button receiver (headset buttons) on or off. */
    public static void setRemoteControlEnabled(Context context, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, MediaButtonReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Status bar colour and dark icons need Android 6. */
    public static boolean isStatusBarTintSupported(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True for a click within half a second of the previous one. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isChina() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** Languages that write the family name first. */
    public static boolean isLastNameFirst() {
        return Arrays.asList("zh", "ja", "ko", "hu", "vi").contains(Locale.getDefault().getLanguage());
    }

    /** Huawei and Honor devices, whose NFC settings name no app. */
    public static boolean isSpecialDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // ---- system screens ----------------------------------------------------------------

    /** Opens the system dialer with the number. */
    public static void callByPhone(Context context, String number) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
    }

    public static void sendSms(Context context, String number) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number))));
    }

    public static void sendEmail(Context context, String address) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /** Opens the system contact editor on a new contact with the number. */
    public static void addToPhoneBook(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        start(context, intent);
    }

    /** Opens the system contact editor on the device contact {@code contactId}, adding the number. */
    public static void addNumberToContact(Context context, long contactId, String number) {
        Intent intent = new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        start(context, intent);
    }

    /** Starts the camera writing to {@code file}; the result comes back as {@link #REQUEST_TAKE_PHOTO}. */
    public static void takePhoto(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(shareUri(context, new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    /** The battery-optimisation screen, where the app can be let run in the background. */
    public static void openBackgroundSettings(Context context) {
        start(context, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    /** Asks to let the app run in the background, then opens the settings for it. */
    public static void showBackgroundPermissionGuide(Activity activity) {
        DialogUtil.showDialog(activity, 0, R.string.setting_background_mode, R.string.setting, R.string.call_cancel,
                (dialog, which) -> openBackgroundSettings(activity), null, true);
    }

    /** {@link #showPermissionTip} when notifications are off. */
    public static void showNotificationTip(Activity activity, boolean canNotify, int titleRes, int messageRes) {
        if (!canNotify) {
            showPermissionTip(activity, titleRes, messageRes);
        }
    }

    /** Explains a missing permission and offers the app's system settings. */
    public static void showPermissionTip(Activity activity, int titleRes, int messageRes) {
        DialogUtil.showDialog(activity, titleRes, messageRes, R.string.setting, R.string.call_cancel,
                (dialog, which) -> start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))), null, true);
    }

    private static Uri shareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
