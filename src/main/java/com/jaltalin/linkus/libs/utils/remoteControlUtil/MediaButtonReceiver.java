/*
 * Turns media-button presses into alternating play and pause calls on a listener, counting
 * key-down events in a static counter shared by every instance. RemoteControlManager creates it,
 * sets its listener and feeds it intents from a media session callback. The counter can be reset
 * or set from outside to resync the toggle.
 */
package com.jaltalin.linkus.libs.utils.remoteControlUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltalin.linkus.libs.e.logging.Logger;

public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Odd counts mean play and even mean pause: starting from 0, presses give 1 play, 2 pause, 3
     * play.
     */
    private static int clickCount = 0;
    private RemoteControlManager.RemoteControlListener listener = null;

    public void setListener(RemoteControlManager.RemoteControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        Logger.info("onReceive  intentAction==" + intentAction + "  keyEvent==" + keyEvent);
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            // With no listener set, presses are not counted at all.
            if (listener != null) {
                try {
                    // Only key-down counts, so a press and its release toggle once; a missing key
                    // event throws here and is caught below, leaving the count unchanged.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        clickCount++;
                        Logger.info("MediaButtonReceiver clickCount==" + clickCount);
                        if (clickCount % 2 != 0) {
                            listener.onPlay();
                        } else {
                            listener.onPause();
                        }
                    }
                } catch (Exception e) {
                    Logger.info("MediaButtonReceiver Exception ==" + e);
                }
            }
        }
    }

    public void clearClickCount() {
        clickCount = 0;
        Logger.info("MediaButtonReceiver clearClickCount  clickCount==" + clickCount);
    }

    /**
     * Writes the shared static field; after setClickCount(1) the next press makes the count 2 and
     * calls onPause.
     */
    public void setClickCount(int clickCount) {
        MediaButtonReceiver.clickCount = clickCount;
        Logger.info("MediaButtonReceiver setClickCount  clickCount==" + clickCount);
    }
}
