/*
 * Wraps the main thread handler's callback so that, for a fixed set of message codes, the
 * platform's queued finisher list is emptied before the message is passed on. The wrapped callback
 * and then the handler's own handling still see every message.
 */
package com.jaltalin.linkus.libs.hook;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

public class ActivityThreadHandlerCallback implements Handler.Callback {
    /**
     * A fresh cleaner is made on each clean, but the located collection lives in static fields of
     * the cleaner classes, so a lookup that once succeeds is not repeated.
     */
    private static PendingWorkCleaner cleaner = null;
    private              Handler.Callback nextCallback = null;

    public ActivityThreadHandlerCallback(Handler.Callback callback) {
        nextCallback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // these ActivityThread messages drop the queued-work finishers first
        switch (msg.what) {
            case 101: case 102:
            case 103: case 104:
            case 115:
            case 116:
            case 137:
            {	cleanPendingWork();	}
            default:
            {	break; }
        }

        // don't return true, or the message won't be handled
        if (null != nextCallback) {
            // Its return value is ignored, so the result is false on every path.
            nextCallback.handleMessage(msg);
        }
        return false;
    }

    private static void cleanPendingWork() {
        // The two cleaners read different static fields of QueuedWork, so the running version
        // picks which lookup is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* 26 */) {
            cleaner = new QueuedWorkCleanerV26();
        } else {
            cleaner = new QueuedWorkCleanerV19();
        }
        cleaner.clean();
    }
}
