/*
 * Process-wide relay that forwards each push message to one registered PushCallback. The callback
 * is held in a static field, so it is shared by every instance. If none is registered, the push is
 * logged and dropped.
 */
package com.jaltalin.linkus.push;

import android.content.Context;

import com.jaltalin.linkus.libs.e.logging.Logger;

public class PushMessageHandler {

    /**
     * Volatile with double-checked locking, so getInstance creates at most one instance even when
     * threads race.
     */
    private static volatile PushMessageHandler instance;

    /**
     * Static, so it stays registered when finalize replaces the instance.
     */
    private static PushCallback callback;

    public static PushMessageHandler getInstance() {
        if (instance == null) {
            synchronized (PushMessageHandler.class) {
                if (instance == null) {
                    instance = new PushMessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * When the collector finalizes an instance, a fresh one is installed and the static callback
     * is registered on it again.
     */
    @Override
    protected void finalize() throws Throwable {
        Logger.info("PushMessageHandler finalize");
        instance = new PushMessageHandler();
        getInstance().setCallback(callback);
        super.finalize();
    }

    public void dispatchPush(Context context, PushMessage pushMessage) {
        // Reading the callback once into a local means a concurrent setCallback(null) cannot null
        // it between the check and the call.
        PushCallback pushCallback = callback;
        if (pushCallback != null) {
            pushCallback.onPushReceived(context, pushMessage);
        } else {
            Logger.info("PushMessageHandler pushCallback is null");
        }
    }

    public void setCallback(PushCallback callback) {
        PushMessageHandler.callback = callback;
    }
}
