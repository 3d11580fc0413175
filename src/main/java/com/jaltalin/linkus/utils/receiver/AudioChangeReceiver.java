/*
 * Broadcast receiver that adjusts call audio routing when a wired headset is plugged or unplugged,
 * a Bluetooth headset connects or disconnects, SCO audio state changes, or audio becomes noisy. It
 * dispatches on the intent action. Wired plug events and Bluetooth disconnects call
 * finishCurrentCall on InCallManager, then either AppSdk.sndSetAudioDevBlock or closeSco2. A
 * Bluetooth connect opens SCO only if calls still exist after a pause. All of this runs on the
 * thread that delivers the broadcast, including the half-second sleep.
 */
package com.jaltalin.linkus.utils.receiver;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.e.logging.Logger;

/**
 * 手机音频变化时的广播接收器
 */

public class AudioChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("AudioChangeReceiver "+action);

        if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
            // The state extra is 0 for unplugged and 1 for plugged; a missing extra defaults to 0
            // and is handled as an unplug, while any other value does nothing.
            int state = intent.getIntExtra("state", 0);
            if (state == 0) {
                Logger.debug("AudioChangeReceiver 耳机拔出");
                InCallManager.getInstance().finishCurrentCall();
                AppSdk.sndSetAudioDevBlock();
            } else if (state == 1) {
                Logger.debug("AudioChangeReceiver 耳机插入");
                InCallManager.getInstance().finishCurrentCall();
                AppSdk.sndSetAudioDevBlock();
            }
        }else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A missing state extra is read as disconnected, which falls into the final else
            // branch.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            Logger.debug("AudioChangeReceiver state=%d (DISCONNECTED=0 CONNECTING=1 CONNECTED=2 DISCONNECTING=3)", state);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                Logger.debug("AudioChangeReceiver 蓝牙连接");
                try {
                    // Blocks the receiving thread for 500 ms before checking calls; an interrupt
                    // is only printed, and the check still runs.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 延时后再判断是否仍有通话
                if (InCallManager.getInstance().hasCalls()) {
                    InCallManager.getInstance().finishCurrentCall();
                    AudioRouteManager.getInstance().openSco2();
                }
            } else if(state == BluetoothProfile.STATE_CONNECTING) {
                Logger.debug("AudioChangeReceiver 正在连接蓝牙");
            }else {
                Logger.debug("AudioChangeReceiver 蓝牙断开");
                InCallManager.getInstance().finishCurrentCall();
                AudioRouteManager.getInstance().closeSco2();
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            Logger.debug("AudioChangeReceiver 音频通道切换");
            AppSdk.sndSetAudioDevBlock();
        }else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            boolean isCallKit = MmkvStore.getBoolean(App.getInstance().getAppContext(), "Call_kit", false);
            Logger.info("AudioChangeReceiver isCallKit=%b sco audio state=%d (10:disconnected, 11:connecting, 12:connected)", isCallKit, state);
            // SCO is reopened only when the stored Call_kit flag is true, SCO audio has just
            // dropped, a call exists and the current route is Bluetooth; every other SCO state
            // change is only logged.
            if(isCallKit && state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED && InCallManager.getInstance().hasCalls() && InCallManager.getInstance().isBluetoothRoute()){
                AudioRouteManager.getInstance().openSco2();
            }
        }
    }
}
