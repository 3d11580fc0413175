package com.jaltalin.linkus.libs.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.util.Locale;

/**
 * Set-up applied to every activity as it is created (portrait orientation), and the system
 * language and device facts handed to the SDK.
 */
public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    /** Keeps the activity in portrait. Translucent activities may refuse it on Android 8.0. */
    public static void initActivity(Activity activity) {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
            // only full-screen opaque activities can request an orientation there
        }
    }

    /** The system language code, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** e.g. "en-US". */
    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /** "manufacturer model;Android release;API level", the device description for the SDK. */
    public static String getAppInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";" + Build.VERSION.SDK_INT;
    }
}
