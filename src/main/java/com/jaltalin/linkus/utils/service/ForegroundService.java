/*
 * Keeps the app's keep-alive work running through the hellodaemon AbsWorkService lifecycle. The
 * static startService and stopService set the daemon's stop flag, enable or disable the
 * WakeUpReceiver component, and start or stop the daemon service. doWork starts a 90-second
 * interval on its own thread that re-runs the SIP foreground and registration calls while the user
 * is logged in. The resulting Disposable is kept in the static sDisposable, which isWorking reads
 * and stopService disposes. onServiceKilled stops playback, clears app state, and then either
 * mutes the current conference call or hangs up all calls.
 */
package com.jaltalin.linkus.utils.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.xdandroid.hellodaemon.AbsWorkService;
import com.xdandroid.hellodaemon.DaemonController;
import com.xdandroid.hellodaemon.WakeUpReceiver;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.ConferenceHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.InCallModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * com.jaltalin.linkus.utils.service
 * 前台保活常驻服务
 */
public class ForegroundService extends AbsWorkService {

    /**
     * Shared by the static entry points and the running service; while it is non-null and not
     * disposed, the keep-alive interval is active.
     */
    public static Disposable sDisposable;

    public static void startService() {
        Logger.log("开启保活服务");
        DaemonController.setShouldStopService(false);
        // DONT_KILL_APP lets the receiver's enabled state change without the platform killing the
        // app process.
        App.getInstance().getAppContext().getPackageManager()
                .setComponentEnabledSetting(new ComponentName(App.getInstance().getAppContext(), WakeUpReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        DaemonController.startService(ForegroundService.class);
    }

    public static void stopService() {
        Logger.log("停止保活服务");
        DaemonController.setShouldStopService(true);
        App.getInstance().getAppContext().getPackageManager()
                .setComponentEnabledSetting(new ComponentName(App.getInstance().getAppContext(), WakeUpReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Disposing runs the doOnDispose block in doWork, which removes the foreground
        // notification and shuts down the interval's thread.
        if (sDisposable != null && !sDisposable.isDisposed())
            sDisposable.dispose();
        DaemonController.stopService(DaemonController.serviceClass);
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        Logger.log("onServiceKilled");
        // The notification is removed only when a stop was requested; otherwise the service keeps
        // its foreground state.
        if (DaemonController.shouldStopService()) {
            stopForeground(true);//将本服务切换到后台服务 (移除其通知栏里在前台显示的通知)
        }
        //保活服务被杀,停止播放
        AudioRouteManager.getInstance().stopPlay();
        App.getInstance().setOfflineFlag(false);
        App.getInstance().setActivityRef(null);
        // A null rootIntent skips call handling. With calls present, the first call decides: a
        // conference call with a current conference posts a ConferenceHolder, clears the current
        // conference and mutes that call; anything else hangs up all calls.
        if (rootIntent != null && InCallManager.getInstance().hasCalls()) {
            InCallModel callModel = InCallManager.getInstance().getInCallModels().getFirst();
            if (!TextUtils.isEmpty(callModel.getConfId()) && ConferenceManager.getInstance().getCurrentConference() != null) {
                ConferenceModel conferenceModel = ConferenceManager.getInstance().getCurrentConference();
                EventBus.getDefault().post(new ConferenceHolder(conferenceModel));
                ConferenceManager.getInstance().setCurrentConference(null);
                AppSdk3.doubleMute(callModel.getCallId());
            } else {
                AppSdk3.hangUpAll();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent, Void aVoid) {
        return null;
    }

    @Override
    public void onStopWork(Intent intent, int i, int i1) {
        Logger.log("stopWork");
    }

    @Override
    public Boolean isWorking(Intent intent, int i, int i1) {
        // 若还没有取消订阅, 说明任务仍在运行.
        return sDisposable != null && !sDisposable.isDisposed();
    }

    @Override
    public Boolean shouldStopService(Intent intent, int i, int i1) {
        // Reads the same flag that startService sets to false and stopService sets to true.
        return DaemonController.shouldStopService();
    }

    @Override
    public void doWork(Intent intent, int i, int i1) {
        Logger.log("startWork");

        // 每 90 秒检查一次 sip 注册
        ExecutorService keepAliveExecutor = Executors.newSingleThreadExecutor(new CollectionUtils.NamedThreadFactory("keepAliveTask"));
        // Observable.interval emits its first tick only after a full period, so the first SIP
        // check runs 90 s after doWork, then at 180 s and so on.
        sDisposable = Observable
                .interval(90L, TimeUnit.SECONDS, Schedulers.from(keepAliveExecutor))
                .doOnDispose(() -> {
                    Logger.log("doOnDispose 取消任务");
                    //关闭前台服务的显示
                    stopForeground(true);
                    keepAliveExecutor.shutdown();
                })
                .subscribe((Consumer<Long>) count -> {
                    Logger.log("accept 每90秒 进行一次打印... count = " + count);

                    // While logged out, a tick only logs and re-registers nothing.
                    if (LoginManager.isLogined()) {
                        Logger.log("ForegroundService accept 每 90 秒进行一次sip注册判断... count = " + count);
                        AppSdk.appInForegroundNew();
                        AppSdk.registerSipHandler();
                    }
                });
    }
}
