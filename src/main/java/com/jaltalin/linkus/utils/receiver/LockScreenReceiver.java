package com.jaltalin.linkus.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.libs.e.logging.Logger;

/**
 * Follows the screen (registered at run time by App): the app counts as visible while the screen
 * is on or unlocked, and as hidden once it goes off. AppSdk.cacheLogin reads the flag: a visible
 * app logs in again at once on a network change, a hidden one only reports the change.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("LockScreenReceiver action:%s", action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            App.getInstance().setVisibleFlag(false);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            App.getInstance().setVisibleFlag(true);
        }
    }
}
