/*
 * Sends headset-hook media button intents straight to MediaButtonReceiver.onReceive and records,
 * in order, which listener callbacks fire. The receiver keeps a click count between calls.
 * clearClickCount and setClickCount set that count, and key-down presses toggle between play and
 * pause according to it.
 */
package com.jaltalin.linkus.libs.utils.remoteControlUtil;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {

    private static Intent press(int action) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
    }

    @Test
    public void eachPressTogglesPlayAndPauseAndReleasesCountNothing() {
        StringBuilder calls = new StringBuilder();
        MediaButtonReceiver receiver = new MediaButtonReceiver();
        receiver.setListener(new RemoteControlManager.RemoteControlListener() {
            @Override
            public void onPlay() {
                calls.append("play ");
            }

            @Override
            public void onPause() {
                calls.append("pause ");
            }
        });
        // Clearing first means the first key-down plays.
        receiver.clearClickCount();
        // From a cleared count, the down plays, the up adds nothing, and the next down pauses.
        receiver.onReceive(RuntimeEnvironment.getApplication(), press(KeyEvent.ACTION_DOWN));
        receiver.onReceive(RuntimeEnvironment.getApplication(), press(KeyEvent.ACTION_UP));
        receiver.onReceive(RuntimeEnvironment.getApplication(), press(KeyEvent.ACTION_DOWN));
        // a call that starts with count 1 makes the next press a pause
        receiver.setClickCount(1);
        receiver.onReceive(RuntimeEnvironment.getApplication(), press(KeyEvent.ACTION_DOWN));
        // a button intent without a key event is only logged
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_BUTTON));
        // Three key-downs give three callbacks; the key-up and the intent without a key event add
        // none.
        assertEquals("play pause pause ", calls.toString());
    }
}
