/*
 * Manages call audio through one lazily created instance. It binds to MusicService to play a ring
 * (type 1) or a beep (type 2), and registers one shared completion callback that closes call
 * screens when no calls remain. It also listens for headset and Bluetooth changes and switches
 * output between speaker, wired or earpiece, and Bluetooth SCO. Only init binds the music service,
 * so startPlay and stopPlay do nothing until that bind has connected. routeType from setRouteType
 * is passed to every audio-mode change, and scoConnectState stops openSco2 from starting SCO
 * twice.
 */
package com.jaltalin.linkus.dialer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.aidl.ICallback;
import com.jaltalin.linkus.aidl.IMusic;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.utils.remoteControlUtil.RemoteControlManager;
import com.jaltalin.linkus.utils.receiver.AudioChangeReceiver;
import com.jaltalin.linkus.utils.service.MusicService;

public class AudioRouteManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AudioRouteManager instance;
    /**
     * Built on first use by getOrCreateCallback and then reused, so every registration passes the
     * same stub.
     */
    private static ICallback iCallback;  // 铃声完成的回调
    /**
     * Starts at 0 and is passed unchanged to setAudioMode by routeToSpeaker,
     * routeToWiredOrEarpiece and routeToBluetooth.
     */
    private int routeType = 0;  //要路由到的类型
    /**
     * Null until onServiceConnected assigns it. registerCallback dereferences it without a check,
     * so its callers call it only after a non-null test or right after assignment.
     */
    private static IMusic musicServiceBinder;
    private static ServiceConnection connection;
    private AudioChangeReceiver audioChangeReceiver;   // 监听音频
    /**
     * -1 means never set, and isScoIdle treats it like 0.
     */
    private int scoConnectState = -1;  // 0 未连接  1 连接  2 连接中
    /**
     * Reset after a successful SCO connect and after giving up.
     */
    private int bluetoothScoRetryCount = 0;
    /**
     * Static, so every access point shares one context. getInstance fills it with the application
     * context when init has not run.
     */
    private static Context mContext;  //静态存放

    public int getRouteType() {
        return routeType;
    }

    /**
     * Must run before playback works, because the binder only arrives through the bind started
     * here.
     */
    public static void init(Context context) {
        mContext = context;
        getInstance().bindMusicService();
    }

    /**
     * Registers the shared callback when none is registered: MusicService's isPlaying reports a
     * registered callback, and its removeCallback registers one. On RemoteException, calls are
     * finished when none remain or when type is 2.
     */
    private void registerCallback(int type) {  //注册播放的回调
        try {
            if (!musicServiceBinder.isPlaying()) {
                musicServiceBinder.removeCallback(getOrCreateCallback());
            }
            Logger.info("MediaUtil registerICallback iCallback==" + iCallback);
        } catch (RemoteException e) {
            StoragePaths.reportCrash(e, "registerICallback");
            Logger.info("registerICallback callList size:" + InCallManager.getInstance().getInCallModels().size());
            if (!InCallManager.getInstance().hasCalls() || type == 2) {
                InCallManager.getInstance().finishAllCalls(mContext);
            }
        }
    }

    /**
     * 绑定铃声播放服务
     */

    private void bindMusicService() {
        Logger.info("MediaUtil 绑定铃声播放服务");
        // Without a context nothing is bound, and musicServiceBinder stays null.
        if (mContext != null) {
            Intent service = new Intent(mContext, MusicService.class);
            connection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    musicServiceBinder = IMusic.MusicStub.asInterface(iBinder);
                    // Registers at once with type 2, so a RemoteException here finishes all calls
                    // even while calls exist.
                    registerCallback(2);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    Logger.info("MediaUtil MusicService onServiceDisconnected");
                    // musicServiceBinder keeps its last value here. Only call screens are closed,
                    // and only when no call remains.
                    if (!InCallManager.getInstance().hasCalls()) {
                        InCallManager.getInstance().finishAllCalls(mContext);
                    }
                }
            };
            // BIND_AUTO_CREATE starts the service if it is not already running.
            mContext.bindService(service, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 得到回调
     * 结束通话界面
     */
    private static ICallback getOrCreateCallback() {
        // Not synchronized. The first caller builds the stub and later callers get the same
        // object.
        if (iCallback == null) {
            iCallback = new ICallback.CallbackStub() {
                @Override
                public void onCallback() throws RemoteException {
                    Logger.info("MediaUtil ICallback finishCall");
                    // Runs when the service reports that playback finished. With a call still
                    // present the screens stay open.
                    if (!InCallManager.getInstance().hasCalls()) {
                        Logger.info("嘟嘟声结束通话界面");
                        InCallManager.getInstance().finishAllCalls(mContext);
                    }
                }
            };
        }
        return iCallback;
    }

    public static AudioRouteManager getInstance() {
        // Falls back to the application context so callers work before init, though no service
        // gets bound this way.
        if (mContext == null)
            mContext = App.getInstance().getAppContext();

        if (instance == null) {
            synchronized (AudioRouteManager.class) {
                if (instance == null) {
                    instance = new AudioRouteManager();
                }
            }
        }
        return instance;
    }

    private void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected void finalize() throws Throwable {
        Logger.info("MediaUtil finalize");
        instance = new AudioRouteManager();
        getInstance().setContext(mContext);
        super.finalize();
    }

    public void stopPlay() {
        Logger.info("MediaUtil stopPlay");
        if (null != musicServiceBinder) {
            try {
                // Pauses the service's playback. A RemoteException is only reported, and the
                // binder is kept.
                musicServiceBinder.pause();
            } catch (RemoteException e) {
                StoragePaths.reportCrash(e, "stopPlay");
            }
        }
    }

    public void unregisterAudioChangeReceiver() {
        // The null check prevents a second unregister, and clearing the field lets
        // registerAudioChangeReceiver register again.
        if (mContext != null && audioChangeReceiver != null) {
            mContext.unregisterReceiver(audioChangeReceiver);
            audioChangeReceiver = null;
        }
    }

    /**
     * 检查麦克风是否被占用
     */
    public void checkMicrophoneAvailable() {
        int bufferSize = 44100;
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_DEFAULT,
                bufferSize);

        try {
            // A newly built recorder reports stopped, so this starts true. The real test is the
            // state after startRecording.
            boolean isAvailable = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED;  //true 麦克风是空闲状态
            audioRecord.startRecording();

            // If the microphone is held elsewhere, recording does not start and the result turns
            // false. The result is only logged; nothing is returned.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                isAvailable = false;
            }
            audioRecord.stop();

            Logger.info("麦克风空闲情况 available=%b(true:空闲状态 false:被占用)", isAvailable);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("麦克风空闲情况 没有麦克风权限");
        } finally {
            // Runs on every path, so the native recorder is always released.
            audioRecord.release();
        }
    }

    public void startPlay(int type) {
        Logger.info("MediaUtil startPlay:playType=" + type + "(1 响铃；2 嘟嘟声)");
        if (musicServiceBinder != null) {
            try {
                // The callback is registered before setIndex, so completion of the tone just
                // started is reported.
                registerCallback(type);
                musicServiceBinder.setIndex(type);
            } catch (RemoteException e) {
                StoragePaths.reportCrash(e, "startPlay");
            }
        }
    }

    /**
     * 监听耳机插拔
     * 结束的时候，unregisterAudioChangeReceiver
     */

    public void registerAudioChangeReceiver() {
        // Returns early when a receiver is already held, so at most one is registered at a time.
        if (mContext == null || audioChangeReceiver != null) {
            return;
        } else {
            IntentFilter intentFilter = new IntentFilter();
            // The four actions cover wired plug changes, Bluetooth headset connection, audio
            // becoming noisy, and Bluetooth audio state.
            intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);

            audioChangeReceiver = new AudioChangeReceiver();
            try {
                mContext.registerReceiver(audioChangeReceiver, intentFilter);
            } catch (Exception e) {
                // Clearing the field lets a later call try again.
                audioChangeReceiver = null;
                Logger.error(e, "registerAudioChangeReceiver", new Object[0]);
            }
        }
    }

    /**
     * 设置要路由到的类型
     */
    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    /**
     * 设置SCO连接状态
     *
     * @param state 0 未连接  1 连接  2 连接中
     */
    public void setScoState(int state) {
        this.scoConnectState = state;
    }

    /**
     * 连接蓝牙耳机
     */
    public void openSco2() {
        // The Bluetooth route decision belongs to InCallManager. Any other route leaves SCO
        // untouched.
        if (!InCallManager.getInstance().isBluetoothRoute()) {
            Logger.info("MediaUtil not bluetooth AudioRoute");
            return;
        }
        // States 1 (connected) and 2 (connecting) both return here.
        if (!getInstance().isScoIdle()) {
            Logger.info("MediaUtil sco_bluetooth already Connected");
            return;
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (isBluetoothHeadsetConnected()) {
            // Marking "connecting" first makes repeated calls return early. Without a headset the
            // state stays idle, so a headset connected later can still open SCO.
            setScoState(2);
            Logger.info("MediaUtil openSco()");
            try {
                AppSdk.sndSetAudioDevBlock();
                if (am != null) {
                    // SCO is stopped first so startBluetoothSco begins a new connection.
                    if (am.isBluetoothScoOn()) {
                        am.stopBluetoothSco();
                    }
                    am.startBluetoothSco();

                    // A new receiver is registered for each start. It unregisters itself once SCO
                    // connects or once retries run out.
                    mContext.registerReceiver(new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, final Intent intent) {
                            // ACTION_SCO_AUDIO_STATE_UPDATED is sticky, so the current state
                            // arrives right after registering. A missing extra yields -100, which
                            // takes the retry branch.
                            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -100);
                            Logger.info("AudioChangeReceiver self state=%d(0 disconnected,1 connected,2 connecting)", state);
                            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                                am.setBluetoothScoOn(true);
                                mContext.unregisterReceiver(this);
                                setScoState(1);
                                bluetoothScoRetryCount = 0;
                            } else {
                                // Any update other than connected counts, including connecting.
                                // For example, three disconnected updates in a row: count 0
                                // retries, count 1 retries, and count 2 gives up with state 0 and
                                // count reset to 0.
                                if (bluetoothScoRetryCount <= 1) {
                                    try {
                                        // Blocks the receiver's thread for one second before the
                                        // next start.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    am.startBluetoothSco();
                                    bluetoothScoRetryCount++;
                                } else {
                                    mContext.unregisterReceiver(this);
                                    setScoState(0);
                                    bluetoothScoRetryCount = 0;
                                    Logger.info("MediaUtil re-openSco() failed.");
                                }
                            }
                        }
                    }, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
                }
            } catch (NullPointerException e) {
                Logger.info("MediaUtil openSco() failed. no bluetooth device connected.");
            }
        }
    }

    /**
     * SCO未连接时返回true
     */
    public boolean isScoIdle() {  //如果处于空闲状态，就是未进行连接
        // Both -1 (never set) and 0 count as idle.
        return scoConnectState == 0 || scoConnectState == -1;
    }

    /**
     * 断开蓝牙SCO
     */
    public void closeSco2() {
        // Stops SCO and sets state 0 whatever the current state is. Both non-Bluetooth routes call
        // this.
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        Logger.info("MediaUtil closeSco() start");
        try {
            AppSdk.sndSetAudioDevBlock();
            if (am != null) {
                am.stopBluetoothSco();
                am.setBluetoothScoOn(false);
                setScoState(0);
                Logger.info("MediaUtil closeSco() finish");
            }
        } catch (NullPointerException e) {
            Logger.info("MediaUtil closeSco() failed. no bluetooth device connected.");
        }
    }


    /**
     * Indicate whether the headset is plugged in.
     */
    @SuppressWarnings("deprecation")
    public boolean isHeadsetPlugged(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // From API 23 it scans every device for a wired or USB headset. Bluetooth devices never
        // count here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                final int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    return true;
                }
            }
            return false;
        } else {
            return am.isWiredHeadsetOn();
        }
    }

    /**
     * 路由到扬声器
     */
    public void routeToSpeaker(Context context) {
        Logger.debug("MediaUtil routeToSpeaker");
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Order: mode first, then SCO closed, then speaker on.
        RemoteControlManager.getInstance().setAudioMode(am, getRouteType());
        AudioRouteManager.getInstance().closeSco2();
        RemoteControlManager.getInstance().setSpeakerphoneOn(am, true);
    }

    /**
     * 蓝牙是否连接
     */
    public boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth, so the answer is false.
        if (mBluetoothAdapter == null) return false;
        // Only the headset profile is checked, so audio-only Bluetooth devices are not counted.
        int state = mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        Logger.info("isBTConnected() headset state=%d", state);
        return state == BluetoothHeadset.STATE_CONNECTED;
    }

    /**
     * 路由到耳机或者耳机听筒
     */
    public void routeToWiredOrEarpiece(Context context) {
        Logger.debug("MediaUtil routeToWiredOrEarpiece");
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioRouteManager.getInstance().closeSco2();
        RemoteControlManager.getInstance().setSpeakerphoneOn(am, false);
        RemoteControlManager.getInstance().setAudioMode(am, getRouteType());
    }

    /**
     * 设置路由
     *
     * @param index     1 路由为1；2 且蓝牙耳机已连接时为2；其余为0
     * @param callLegId 呼叫ID
     */
    public void setRoute(int index, String callLegId) {
        // Route changes go to CallKit only while a conference is active and a call leg id is
        // given.
        if (!InCallManager.getInstance().isConferenceActive() || TextUtils.isEmpty(callLegId)) {
            Logger.info("unSupport CallKit");
            return;
        }

        // Worked mapping: 1 stays 1; 2 stays 2 only with a connected headset; 2 without a headset,
        // 0, 3 or -1 all become 0.
        if (index == 1)
            index = 1;
        else if (index == 2 && isBluetoothHeadsetConnected())
            index = 2;
        else index = 0;

        Logger.info("setRoute index = %d, number = %s", index, callLegId);
        CallKitManager.instance.setRoute(callLegId, index);
    }

    /**
     * 路由到蓝牙
     *
     * @param context   上下文
     */
    public void routeToBluetooth(final Context context) {
        Logger.debug("MediaUtil routeToBluetooth");
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        RemoteControlManager.getInstance().setAudioMode(am, getRouteType());
        // openSco2 may return early when InCallManager says the route is not Bluetooth or when SCO
        // is busy. The speaker is turned off either way.
        AudioRouteManager.getInstance().openSco2();
        RemoteControlManager.getInstance().setSpeakerphoneOn(am, false);
    }
}
