/*
 * Keeps the status bar notification config in a private shared preferences file: the ring flag as
 * a boolean and the entrance activity as its class name. setStatusConfig writes both values, and
 * getStatusConfig builds a new config from them. The presence of KEY_RING shows that a config was
 * saved.
 */
package com.jaltalin.linkus.im.impl.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's IM notification settings, kept in shared preferences: the sound switch and the
 * activity a notification opens.
 */
public class UserPreferences {
    private static final String PREFERENCES = "im_user_preferences";
    private static final String KEY_RING = "status_bar_ring";
    private static final String KEY_ENTRANCE = "status_bar_entrance";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Null until a config has been saved. */
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getStatusConfig(Context context) {
        SharedPreferences preferences = preferences(context);
        // Every save writes KEY_RING, so its absence means nothing was ever saved.
        if (!preferences.contains(KEY_RING)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // The default true is never used, because the key was just found.
        config.ring = preferences.getBoolean(KEY_RING, true);
        String entrance = preferences.getString(KEY_ENTRANCE, null);
        if (entrance != null) {
            try {
                // The class is looked up by its stored name; a name that no longer resolves leaves
                // the entrance null instead of failing.
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            } catch (ClassNotFoundException e) {
                config.notificationEntrance = null;
            }
        }
        return config;
    }

    public static void setStatusConfig(Context context, StatusBarNotificationConfig config) {
        Class<?> entrance = config.notificationEntrance;
        // apply writes in the background. Passing null to putString removes the entrance key, so a
        // later read leaves the entrance unset.
        preferences(context).edit()
                .putBoolean(KEY_RING, config.ring)
                .putString(KEY_ENTRANCE, entrance == null ? null : entrance.getName())
                .apply();
    }
}
