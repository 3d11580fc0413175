/*
 * Single enum instance that owns the media-button handling and two audio routing helpers. open
 * creates a MediaSessionCompat and routes each media-button intent from its callback into a
 * MediaButtonReceiver, which toggles play and pause on the listener; a second open only resets the
 * toggle. close turns the speaker off, restores the normal audio mode, releases the session and
 * drops the receiver and listener, so a listener must be set again before the next open.
 * setListener may be called before or after open.
 */
package com.jaltalin.linkus.libs.utils.remoteControlUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;

public enum RemoteControlManager {

    INSTANCE;

    public static RemoteControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Non-null exactly between open and close; open uses it to tell whether setup is already done.
     */
    private MediaButtonReceiver mediaButtonReceiver;
    /**
     * Kept here so a listener set before open reaches the receiver that open creates.
     */
    private RemoteControlListener listener = null;
    private MediaSessionCompat mediaSession;

    public interface RemoteControlListener {
        void onPlay();

        void onPause();
    }

    public void setListener(RemoteControlListener listener) {
        this.listener = listener;
        if (mediaButtonReceiver != null) {
            mediaButtonReceiver.setListener(listener);
        }
    }

    public void open(final Context context) {
        Logger.info("RemoteControl open");
        if (mediaButtonReceiver == null) {
            mediaButtonReceiver = new MediaButtonReceiver();
            DeviceUtils.setRemoteControlEnabled(context, true);
            mediaButtonReceiver.setListener(listener);
            ComponentName mediaButtonReceiverComponent = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());
            Handler mediaSessionHandler = new Handler(Looper.getMainLooper());
            mediaSession = new MediaSessionCompat(context, "mbr", mediaButtonReceiverComponent, null);
            mediaSession.setFlags(3);
            MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent intent) {
                    // Calls the receiver directly rather than through a broadcast, and returns
                    // true so the event counts as handled even when no receiver is set any more.
                    if (mediaButtonReceiver != null) {
                        mediaButtonReceiver.onReceive(context, intent);
                    }
                    return true;
                }
            };
            // Callbacks are posted on the main looper, so onReceive and the listener calls run on
            // the main thread.
            mediaSession.setCallback(callback,mediaSessionHandler);
            if (!mediaSession.isActive()){
                mediaSession.setActive(true);
            }
        } else {
            // Already open: the session and listener stay, and only the toggle is reset so the
            // next press plays.
            mediaButtonReceiver.clearClickCount();
        }
    }

    /**
     * Sets the mode and checks that it took: a thrown call is logged and tried once more, and the
     * finally block sets it again if getMode still differs, so setMode can run up to three times;
     * an exception from the retry still propagates after the finally block runs.
     */
    public void setAudioMode(AudioManager aManager, int mode) {
        try {
            Logger.info("setAudioMode:%d", mode);
            aManager.setMode(mode);
        } catch (Exception e) {
            Logger.error(e, "setAudioMode");
            aManager.setMode(mode);
        } finally {
            if (aManager.getMode() != mode) {
                aManager.setMode(mode);
            }
        }

    }



    /**
     * Same retry scheme as setAudioMode, applied to the speakerphone flag and checked with
     * isSpeakerphoneOn.
     */
    public void setSpeakerphoneOn(AudioManager aManager, boolean on) {
        try {
            Logger.info("setAudioSpeakerphoneOn:%b", on);
            aManager.setSpeakerphoneOn(on);
        } catch (Exception e) {
            Logger.error(e, "setAudioSpeakerphoneOn");
            aManager.setSpeakerphoneOn(on);
        } finally {
            if (aManager.isSpeakerphoneOn() != on) {
                aManager.setSpeakerphoneOn(on);
            }
        }
    }

    public void close(Context context) {
        Logger.info("RemoteControl close");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            getInstance().setSpeakerphoneOn(audioManager,false);
            // When the device brand is vivo, the mode is first cycled through normal and
            // in-communication before the final switch to normal below.
            if(Build.BRAND.equalsIgnoreCase("vivo")){
                setAudioMode(audioManager, AudioManager.MODE_NORMAL);
                setAudioMode(audioManager, AudioManager.MODE_IN_COMMUNICATION);
            }
            setAudioMode(audioManager, AudioManager.MODE_NORMAL);
            Logger.info( "close speakerOn:" + audioManager.isSpeakerphoneOn() + " mode:" + audioManager.getMode());
        }
        DeviceUtils.setRemoteControlEnabled(context, false);
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        // Only clears the manager's copy; the receiver keeps its old listener until it is dropped
        // just below.
        clearListener();
        if (mediaButtonReceiver != null) {
            mediaButtonReceiver.clearClickCount();
            mediaButtonReceiver = null;
        }
    }

    /**
     * Has no effect before open or after close, since there is then no receiver to hold the count.
     */
    public void setClickCount(int clickCount) {
        Logger.info("RemoteControl setClickCount  clickCount==" + clickCount);
        if (mediaButtonReceiver != null) {
            mediaButtonReceiver.setClickCount(clickCount);
        }
    }

    /**
     * Does not reach an existing receiver, which keeps calling the listener it was given.
     */
    public void clearListener() {
        this.listener = null;
    }
}
