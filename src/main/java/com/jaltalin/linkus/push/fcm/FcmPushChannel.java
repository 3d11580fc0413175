package com.jaltalin.linkus.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.push.PushChannel;

/**
 * The Firebase push channel. Registering asks Firebase for the current token and hands it to the
 * "firebase" token listener; later tokens arrive through FirebaseReceiver.onNewToken. Without a
 * configured Firebase app nothing is registered and the failure is logged.
 */
public class FcmPushChannel extends PushChannel {

    @Override
    public void register(Context context) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Logger.info("firebase token:%s", task.getResult());
                    PushChannel.dispatchToken("firebase", task.getResult());
                } else {
                    Logger.error(task.getException(), "firebase token");
                }
            });
        } catch (IllegalStateException e) {
            Logger.error(e, "firebase init");
        }
    }

    @Override
    public void unregister(Context context) {
        try {
            FirebaseMessaging.getInstance().deleteToken();
        } catch (IllegalStateException e) {
            Logger.error(e, "firebase unregister");
        }
    }
}
