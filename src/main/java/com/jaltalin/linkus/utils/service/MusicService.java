/*
 * Bound service that plays the incoming-call ring, with vibration depending on the ringer mode, or
 * a one-shot busy tone after a call ends. The IMusic binder drives it: setIndex starts a sound (1
 * ring, 2 busy) and pause stops it. The static playType tracks the current sound (0 none, 1 ring,
 * 2 busy). When the busy tone completes or fails, closeCall notifies the first registered
 * ICallback through the RemoteCallbackList, or falls back to the call manager when no callback is
 * registered. onBind must run first, because it sets the context and AudioManager that every
 * playback path uses. onDestroy releases the player, ringtone, vibrator and callback list.
 */
package com.jaltalin.linkus.utils.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.Vibrator;

import com.estech.emobile.R;
import com.jaltalin.linkus.aidl.ICallback;
import com.jaltalin.linkus.aidl.IMusic;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.utils.remoteControlUtil.RemoteControlManager;

/**
 * com.jaltalin.linkus.utils.service
 */
public class MusicService extends Service {
    /**
     * Static, so the value is shared by every instance. It is volatile because binder threads and
     * player callbacks read and write it.
     */
    private static volatile int playType = 0;

    private AudioManager audioManager = null;
    private MediaPlayer mediaPlayer = null;
    private Ringtone ringtone = null;
    private Context context;
    private Vibrator vibrator = null;
    /**
     * Holds the ICallback that closeCall notifies when the busy tone finishes.
     */
    private RemoteCallbackList<ICallback> callbackList = new RemoteCallbackList<>();

    //初始化数据
    private void initAudio() {
        context = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // context and audioManager are set only here, so playback that runs before a bind has
        // neither.
        initAudio();
        return new IMusic.MusicStub() {
            @Override
            public void addCallback(ICallback callback) throws RemoteException {
                if (null != callback) {
                    callbackList.unregister(callback);
                }
            }

            @Override
            public void setIndex(int index) throws RemoteException {
                Logger.log("startPlay playType:%d,sPlayType:%d (0,默认 1,响铃 2,嘟嘟声)", index, playType);
                // A ring is not restarted while playType is already 1, but a busy tone restarts on
                // every setIndex(2). Any other index is ignored.
                if (1 == index && playType != 1) {
                    // 开始 播放响铃
                    startRinging();
                } else if (2 == index) {
                    // 开始 播放嘟嘟声
                    playDisconnectSound();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Logger.log("isRegisterCallback");
                return 0 < callbackList.getRegisteredCallbackCount();
            }

            @Override
            public void pause() throws RemoteException {
                stopVibrator();
                Logger.log("stopPlay sPlayType=%d (0,默认 1,响铃 2,嘟嘟声)", playType);
                // The vibrator is always cancelled, but the player and ringtone are reset only
                // when a sound is marked active, which also returns playType to 0.
                if (playType != 0) {
                    playType = 0;
                    resetMediaPlayer();
                }
            }

            @Override
            public void removeCallback(ICallback callback) throws RemoteException {
                if (null != callback && 0 == callbackList.getRegisteredCallbackCount()) {
                    callbackList.register(callback);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        releaseMediaPlayer();
        stopVibrator();
        // kill unregisters every callback and stops the list from accepting new ones.
        callbackList.kill();
        super.onDestroy();
    }

    private void playDisconnectSound() {
        Logger.log("startDisconnectSound");
        // resetMediaPlayer stops any ring first. The old player is then released and a new one
        // built from R.raw.busy; MediaPlayer.create returns a prepared player, or null on failure,
        // and null ends the call at once through closeCall.
        resetMediaPlayer();
        playType = 2;

        try {
            if (null != mediaPlayer) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(context, R.raw.busy);
            Logger.log("startDisconnectSound mediaPlayer:" + mediaPlayer);
            if (null != mediaPlayer) {
                // The mode switches to in-communication before start so the tone plays on the call
                // audio path.
                setDisconnectAudioMode();
                mediaPlayer.setLooping(false);
                Logger.log("currMode:" + audioManager.getMode());
                mediaPlayer.start();

                // Routing follows the call's current route: Bluetooth, then speaker, otherwise
                // wired headset or earpiece.
                if (InCallManager.getInstance().isBluetoothRoute()) {
                    AudioRouteManager.getInstance().setScoState(-1);
                    AudioRouteManager.getInstance().routeToBluetooth(context);
                } else if (InCallManager.getInstance().isSpeakerRoute()) {
                    AudioRouteManager.getInstance().routeToSpeaker(context);
                } else {
                    AudioRouteManager.getInstance().routeToWiredOrEarpiece(context);
                }

                Logger.log("开始播放嘟嘟音乐");
                // Completion and error both end in closeCall, so a busy tone always leads to call
                // cleanup.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.log("嘟嘟音乐完整播放结束");
                        closeCall();
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.log("嘟嘟音乐播放错误");
                        closeCall();
                        // Returning false makes MediaPlayer also call the completion listener
                        // after the error.
                        return false;
                    }
                });
            } else {
                closeCall();
            }
        } catch (Exception e) {
            StoragePaths.reportCrash(e, "startDisconnectSound");
            closeCall();
        }
    }


    private void playRingSound() {
        Logger.log("startRingSound");
        resetMediaPlayer();
        // The audio mode is set to ringtone before the URI lookup. When the system has no default
        // ringtone, the method returns without sound, and any vibration started by startRinging
        // continues.
        RemoteControlManager.getInstance().setAudioMode(audioManager, AudioManager.MODE_RINGTONE);
        AudioRouteManager.getInstance().setRouteType(AudioManager.MODE_RINGTONE);
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        if (null == ringtoneUri) {
            return;
        }
        if (null == ringtone) {
            ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
            AudioAttributes audioAttributes;
            // USAGE_NOTIFICATION_RINGTONE with STREAM_RING makes the ring follow the ring-volume
            // setting.
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setLegacyStreamType(AudioManager.STREAM_RING)
                    .build();
            ringtone.setAudioAttributes(audioAttributes);
        }
        // RingtoneManager.getRingtone can return null, in which case nothing plays.
        if (null == ringtone) {
            return;
        }
        ringtone.play();
        // Only a Bluetooth call route is re-applied here; other routes keep what the ringtone mode
        // selected.
        if (InCallManager.getInstance().isBluetoothRoute()) {
            AudioRouteManager.getInstance().routeToBluetooth(context);
        }
        Logger.log("startRingSound play mode:%d,volume:%d", audioManager.getMode(), audioManager.getStreamVolume(AudioManager.STREAM_RING));
    }

    private void startRinging() {
        // Silent mode plays nothing, vibrate mode only vibrates, normal mode rings and vibrates,
        // and any other value only rings. playType becomes 1 even in silent mode, so a repeated
        // setIndex(1) does not restart it.
        int mode = audioManager.getRingerMode();
        playType = 1;
        Logger.log("startRinging sPlayType:%d (0,默认 1,响铃 2,嘟嘟声)", playType);
        // 设置铃声模式
        switch (mode) {
            // 静音模式
            case AudioManager.RINGER_MODE_SILENT:
                break;
            // 振动模式
            case AudioManager.RINGER_MODE_VIBRATE:
                // 震动
                startVibrator();
                break;
            // 响铃模式
            case AudioManager.RINGER_MODE_NORMAL:
                // 铃声
                playRingSound();
                // 震动
                startVibrator();
                break;
            default:
                // 铃声
                playRingSound();
                break;
        }
    }

    private void startVibrator() {
        Logger.log("startVibrator");
        vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        // Entries alternate wait and vibrate in milliseconds. With repeat index 1, the pattern
        // waits 1 s, vibrates 1 s, pauses 1 s, vibrates 1 s, then loops from index 1, so two 1 s
        // vibrations run back to back until cancel.
        long[] pattern = {1000, 1000, 1000, 1000};
        // From Lollipop on, the vibration carries alarm-usage attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            vibrator.vibrate(pattern, 1, audioAttributes);
        } else {
            vibrator.vibrate(pattern, 1);
        }
    }

    private void stopVibrator() {
        if (null != vibrator) {
            Logger.log("stopVibrator");
            vibrator.cancel();
            vibrator = null;
        }
    }

    private void closeCall() {
        Logger.log("MusicService closeCall");
        playType = 0;
        int count = 0;
        try {
            // Polls once a second, up to 10 times (about 10 s), for a callback to be registered
            // before broadcasting.
            while (0 == callbackList.getRegisteredCallbackCount() && count < 10) {
                //等到callback注册到broadcastCallbackList
                Thread.sleep(1000);
                count++;
            }
            // Only the first registered callback gets onCallback. beginBroadcast must be paired
            // with finishBroadcast, hence the finally and the call in the else branch.
            if (0 < callbackList.beginBroadcast()) {
                try {
                    callbackList.getBroadcastItem(0).onCallback();
                } finally {
                    callbackList.finishBroadcast();
                }
            } else {
                callbackList.finishBroadcast();
                Logger.log("callbackList==0");
                // Without a callback, finishAllCalls runs only when the call manager reports no
                // calls.
                if (!InCallManager.getInstance().hasCalls()) {
                    InCallManager.getInstance().finishAllCalls(context);
                }
            }
        } catch (Exception e) {
            StoragePaths.reportCrash(e, "MusicService closeCall");
        }
    }

    /**
     * Full teardown for onDestroy: the player is released and nulled, while resetMediaPlayer keeps
     * it for reuse.
     */
    private void releaseMediaPlayer() {
        if (null != mediaPlayer) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                StoragePaths.reportCrash(e, "releaseMediaPlayer");
            }
        }

        if (null != ringtone) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
            ringtone = null;
        }
    }

    private void resetMediaPlayer() {
        Logger.log("restMediaPlayer");
        if (null != ringtone) {
            Logger.log("restMediaPlayer ringTone stop");
            ringtone.stop();
            ringtone = null;
        }
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
                Logger.log("restMediaPlayer pause");
            }
            // reset returns the player to its idle state, so it cannot play again without a new
            // data source and prepare.
            mediaPlayer.reset();
            Logger.log("restMediaPlayer reset");
        }
    }

    /**
     * 挂断提示音播放前切换到通话音频模式
     */
    private void setDisconnectAudioMode() {
        // Before onBind, audioManager is null, and the mode switch is skipped.
        if (null != audioManager) {
            RemoteControlManager.getInstance().setAudioMode(audioManager, AudioManager.MODE_IN_COMMUNICATION);
            AudioRouteManager.getInstance().setRouteType(AudioManager.MODE_IN_COMMUNICATION);
            Logger.log("setDisconnectAudioMode speakerOn:" + audioManager.isSpeakerphoneOn() + " mode:" + audioManager.getMode());
        }
    }

}
