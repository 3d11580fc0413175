/*
 * Boots the application in a fixed order inside onCreate and holds process-wide state that other
 * code sets and reads through getters and setters. The key-value store, logging and the IM client
 * are set up in every process; everything else runs only in the main process. The main-process
 * sequence runs crash handling, storage, database and preference migrations keyed on the version
 * name stored by the previous run, then native SIP and audio setup, broadcast receivers, IM
 * services, a sticky init-finished event and background keep-alive. The stored version name is
 * read once before any migration and is rewritten only after all migration steps, so each step
 * sees the previous run's version.
 */
package com.jaltalin.linkus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.huawei.hms.support.common.ActivityMgr;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.tencent.bugly.crashreport.CrashReport;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.business.setting.sonic.SonicRuntimeImpl;
import com.jaltalin.linkus.crash.NativeBreakpad;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.ImPushHandlerImpl;
import com.jaltalin.linkus.im.NimPushContentProvider;
import com.jaltalin.linkus.im.NimSDKOptionConfig;
import com.jaltalin.linkus.im.api.NimUIKit;
import com.jaltalin.linkus.im.api.UIKitOptions;
import com.jaltalin.linkus.im.business.contact.core.query.PinYin;
import com.jaltalin.linkus.im.business.session.helper.TeamNotificationHelper;
import com.jaltalin.linkus.im.session.SessionHelper;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.ClientInfoUtil;
import com.jaltalin.linkus.libs.util.CollectionUtils.NamedThreadFactory;
import com.jaltalin.linkus.libs.hook.ActivityThreadHook;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.ImInfoModel;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.holder.CodeHolder;
import com.jaltalin.linkus.holder.MobileChangeEvent;
import com.jaltalin.linkus.holder.InitFinishHolder;
import com.jaltalin.linkus.push.PushHandler;
import com.jaltalin.linkus.push.PushMessageHandler;
import com.jaltalin.linkus.extension.AccountManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.MobileContactCache;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.VersionCache;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.widget.AvatarStyle;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;
import com.jaltalin.linkus.utils.receiver.LockScreenReceiver;
import com.jaltalin.linkus.utils.receiver.NetWorkReceiver;
import com.jaltalin.linkus.utils.receiver.TimeZoneReceiver;
import com.jaltalin.linkus.utils.service.ForegroundService;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public class App extends Application {

    /**
     * Assigned to this in onCreate, main process only; until then getInstance constructs a plain
     * App instead.
     */
    @SuppressLint("StaticFieldLeak")
    private static App instance;
    /**
     * Set only in the main process during onCreate, so it stays null in other processes;
     * getAppContext and isOfflineMode return or use that value.
     */
    private Context appContext;
    private boolean startupFlag = false;
    private boolean backgroundFlag = false;
    private boolean loggedInFlag = false;
    private boolean debugFlag = false;
    private boolean offlineFlag = false;
    private boolean foregroundFlag = false;
    /**
     * visibleFlag and activeFlag start true while every other flag starts false; the tracker and
     * other callers change them through the setters.
     */
    private boolean visibleFlag = true;
    private boolean activeFlag = true;
    private boolean unusedFlag = false;
    /**
     * Held weakly so the tracked activity can still be collected; getCurrentActivity returns null
     * when nothing was set or the activity is gone.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * Atomic so that connection updates and reads from different threads see a single consistent
     * value without locking.
     */
    private AtomicBoolean connectedState = new AtomicBoolean(false);

    public App() {
        // 手机联系人变化监听（此处仅创建，未注册）
        new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                Logger.info("手机联系人信息变更 MobileContact onChange selfChange=%b", selfChange);
                // The cache is cleared before the event is posted, so subscribers that react by
                // reading contacts load fresh data instead of the stale cache.
                MobileContactCache.getInstance().clearCache();
                EventBus.getDefault().post(new MobileChangeEvent());
            }
        };
    }

    /**
     * Both timeouts are 30000 ms (30 seconds), and a failed request is retried twice before the
     * error reaches the caller.
     */
    private void initHttpClient() {
        InitializationConfig.Builder builder = InitializationConfig.newBuilder(this);
        builder.connectionTimeout(30000);
        builder.readTimeout(30000);
        builder.retry(2);
        NoHttp.initialize(builder.build());
    }

    /**
     * Reads stored audio preferences and pushes them into the native SDK; onCreate calls it right
     * after initPjsip2. Speaker and microphone gains are applied only when automatic gain control
     * is switched off, and only when the stored value is positive; the microphone gain defaults to
     * 1 when nothing is stored.
     */
    private void initAudioSettings() {
        // webrtc
        if (MmkvStore.getBoolean(this, "webrtc")) {
            AppSdk3.setWebrtcValue(3, 20);
        } else {
            AppSdk3.setWebrtcValue(0, 20);
        }

        // agc
        if (MmkvStore.getBoolean(this, "agc", true)) {
            AppSdk3.agcSetting(1);
        } else {
            AppSdk3.agcSetting(0);

            float preferSpeakerGainSetting = MmkvStore.getFloat(this,
                    "speaker_gain");
            if (preferSpeakerGainSetting > 0) {
                AppSdk3.adjustSpeakerGain(preferSpeakerGainSetting);
            }

            float preferMicGainSetting = MmkvStore.getFloat(this,
                    "microphone_gain", 1f);
            if (preferMicGainSetting > 0) {
                AppSdk3.adjustMicrophoneGain(preferMicGainSetting);
            }
        }

        // 噪音
        AppSdk3.noiseSetting(1);

        // 本地录音
        String localRecordOpen = MmkvStore.getString(this,
                "local_record", "no");
        // Comparing from the literal side means a missing or null value simply leaves local
        // recording off.
        if ("yes".equals(localRecordOpen)) {
            AppSdk2.startLocalRecord(1);
        }

        //通话状态清空
        InCallManager.getInstance().getInCallModels().clear();
    }

    private void initPushHandler() {
        // Each incoming push becomes a FutureTask on the SDK thread pool, so the push callback
        // returns at once. Exceptions are reported under the tag "receive push" instead of
        // propagating, and the finally block calls removeFirstSdkTask whether handling succeeded
        // or failed.
        PushMessageHandler.getInstance().setCallback((context, data) -> {
            FutureTask<Void> futureTask = new FutureTask<>(() -> {
                try {
                    PushHandler pushHandler = new PushHandler();
                    // Uses the static instance rather than the context passed to the callback, so
                    // it depends on onCreate having assigned instance.
                    pushHandler.handlePush(instance, data);
                } catch (Exception e) {
                    StoragePaths.reportCrash(e, "receive push");
                } finally {
                    ThreadPoolManager.getInstance().removeFirstSdkTask();
                }
                return null;
            });

            ThreadPoolManager.getInstance().submitSdkTask(futureTask);
        });
    }

    private void initPushToken() {
        // The token is masked as "***" in the log when it is present; the same mode and token are
        // passed twice to setPushInfo, with 0 as the last argument.
        ActivityMgr.INST.init(this);
        String token = MmkvStore.getString(this, "sp_push_token", "");
        String pushMode = MmkvStore.getString(this, "sp_push_mode", "");
        Logger.info("pushMode==" + pushMode + " pushToken==" + (TextUtils.isEmpty(token) ? "" : "***"));
        AppSdk.setPushInfo(pushMode, token, pushMode, token, 0);
    }

    /**
     * Called from initImServices, which runs after NIMClient.init in onCreate; UIKit is
     * initialised before SessionHelper and before the custom push text provider is set.
     */
    private void initImKit() {
        // 初始化UIKit模块
        NimUIKit.init(this, createUIKitOptions());

        SessionHelper.init();

        // 设置自定义推送文案
        NimUIKit.setCustomPushContentProvider(new NimPushContentProvider());
    }

    /**
     * In debug builds an uncaught exception writes a crash log under the app root's log directory
     * and exits the app; other builds install Cockroach instead. Bugly is initialised in both
     * cases, after the chosen handler.
     */
    private void initCrashHandler() {
        if (DeviceUtils.isDebugMode(this)) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                FileUtils.saveCrashLog(getInstance().getAppContext(), e, StoragePaths.getAppRootDir() + "/log");
                AppHelper.exitApp();
            });
        } else {
            initCockroach();
        }

        initBugly();
    }

    /**
     * The engine is created only while isGetInstanceAllowed reports false, so calling this again
     * does not create a second instance.
     */
    private void initSonic() {
        //离线包
        if (!com.tencent.sonic.sdk.SonicEngine.isGetInstanceAllowed()) {
            com.tencent.sonic.sdk.SonicEngine.createInstance(new SonicRuntimeImpl(this),
                    new com.tencent.sonic.sdk.SonicConfig.Builder().build());
        }
    }

    /**
     * This receiver and the network and time zone receivers are registered on the application and
     * this class never unregisters them, so they stay active for the life of the process.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new LockScreenReceiver(), filter);
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(new NetWorkReceiver(), filter);
    }

    private void registerTimeZoneReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(new TimeZoneReceiver(), filter);
    }

    // 配置 IM 数据缓存目录
    private UIKitOptions createUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // The IM cache lives in an "im" subdirectory of the directory returned by
        // NimSDKOptionConfig.getAppCacheDir.
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/im";
        return options;
    }

    public static App getInstance() {
        if (null == instance) {
            instance = new App();
        }
        return instance;
    }

    /**
     * Watches only the main thread; a detected hang goes to reportCrash under the tag "ANR" and
     * does not terminate the process.
     */
    private void startAnrWatchdog() {
        com.github.anrwatchdog.ANRWatchDog anrWatchDog = new com.github.anrwatchdog.ANRWatchDog();
        anrWatchDog.setReportMainThreadOnly();
        anrWatchDog.setANRListener(error -> StoragePaths.reportCrash(error, "ANR"));
        anrWatchDog.start();
    }

    private void initBugly() {
        // On a crash, Bugly receives the device info map plus current thread and file descriptor
        // counts. The extra data is the crash info encoded as UTF-8; if building it throws, null
        // is returned and the report carries no extra bytes.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> map = ClientInfoUtil.getDeviceInfoMap();
                map.put("ThreadCount", ClientInfoUtil.getThreadCount() + "");
                map.put("FDCounts", ClientInfoUtil.getFdCount() + "");
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return ClientInfoUtil.getCrashExtraInfo().getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    Logger.error(e, "onCrashHandleStart2GetExtraDatas");
                    return null;
                }
            }
        });

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private void initCallKit() {
        // CallKit starts only when the stored "Call_kit" flag is true and the device runs API 26
        // (Android O) or newer.
        boolean callKitModel = MmkvStore.getBoolean(this, "Call_kit", false);
        if (callKitModel && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //初始化 callKit
            CallKitManager.initialize(this);
        }
    }

    private void initCockroach() {
        // The previous default handler is captured before cockroach replaces it. It is used in
        // onMayBeBlackScreen() to rethrow a black-screen case while the app is not active.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        com.wanjian.cockroach.Cockroach.install(this, new com.wanjian.cockroach.ExceptionHandler() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                // Only the direct cause's message is checked for the missing-table text, not the
                // top-level throwable or deeper causes.
                Throwable cause = throwable.getCause();
                if (cause != null && cause.getMessage() != null
                        && cause.getMessage().contains("com.tencent.wcdb.database.SQLiteException: no such table")) {
                    AppHelper.exitApp();
                }

                Handler handler = new Handler(Looper.getMainLooper());
                // Reporting is posted to the main looper, so it runs on the main thread whichever
                // thread crashed.
                handler.post((() -> StoragePaths.reportCrash(throwable, "onUncaughtExceptionHappened")));
            }

            @Override
            protected void onEnterSafeMode() {
                Logger.info("initCockroach onEnterSafeMode:");
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null && cause.getMessage() != null
                        && cause.getMessage().contains("com.tencent.wcdb.database.SQLiteException: no such table")) {
                    AppHelper.exitApp();
                }

                StoragePaths.reportCrash(throwable, "onBandageExceptionHappened");
            }

            @Override
            protected void onMayBeBlackScreen(Throwable th) {
                Thread handThread = Looper.getMainLooper().getThread();
                Logger.error(th, "initCockroach--->onMayBeBlackScreen:" + handThread + "<---");
                // When the app is not marked active, the previous default handler receives a
                // synthetic "black screen" exception on the main thread; exitApp is called in both
                // branches.
                if (!App.getInstance().isActive()) {
                    oldHandler.uncaughtException(handThread, new RuntimeException("black screen"));
                }
                AppHelper.exitApp();
            }
        });
    }

    private void initLibraries() {
        NotificationHelper.createNotificationChannels(this);
    }

    /**
     * 夜间模式跟随系统
     */
    private void applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private void initEventBus() {
        EventBusBuilder eventBusBuilder = EventBus.builder();
        // With zero core threads, at most 10 threads and a SynchronousQueue, nothing is queued:
        // each task is handed to an idle thread or a new one, idle threads exit after 60 seconds,
        // and an 11th simultaneous task is rejected by the default policy.
        ExecutorService threadPool = new ThreadPoolExecutor(
                0, 10,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                new NamedThreadFactory("eventBusTask")
        );
        eventBusBuilder.executorService(threadPool);
        eventBusBuilder.addIndex(new LinkusSubscriberIndex());
        // Must run before the first EventBus.getDefault() call, because EventBus refuses to
        // install a default bus once one exists.
        eventBusBuilder.installDefaultEventBus();
    }

    private void initImServices() {
        ImInfoModel imInfoModel = ImCache.getImInfoModel(this);
        // The IM account, context and locale are set only when a stored IM model exists and its
        // status says IM is shown.
        if (null != imInfoModel && ImCache.isShowIm(imInfoModel.getImStatus())) {
            ImCache.setAccount(imInfoModel.getImId());
            ImCache.setContext(this);
            ImCache.updateLocale();
        }

        // 初始化pinyin
        PinYin.init(this);
        PinYin.validate();

        //IMKit初始化
        initImKit();

        // Notifications are turned off when a push no-disturb config exists and is open, and
        // turned on otherwise, including when the config is null.
        NoDisturbConfig noDisturbConfig = NIMClient.getService(MixPushService.class).getPushNoDisturbConfig();
        boolean isPushSetFree = noDisturbConfig != null && noDisturbConfig.isOpen();
        NIMClient.toggleNotification(!isPushSetFree);

        // 过滤部分群通知消息
        NIMClient.getService(MsgService.class).registerIMMessageFilter(message -> {
            boolean isShould = false;
            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof UpdateTeamAttachment) {
                String jsonString = JSON.toJSONString(((UpdateTeamAttachment) attachment).getUpdatedFields());
                //具体更新内容
                Logger.debug("UpdateTeamAttachment 具体更新内容 ---- >" + jsonString);

                int isEdited;
                try {
                    JSONObject updateTeamAttachment = JSON.parseObject(jsonString);
                    // The Extension field holds a nested JSON string and is parsed separately; a
                    // missing field, missing key or malformed JSON all count as 0, so the update
                    // is dropped.
                    JSONObject extension1 = updateTeamAttachment == null ? null : JSON.parseObject(updateTeamAttachment.getString("Extension"));
                    Integer editedName = extension1 == null ? null : extension1.getInteger("isEditedName");
                    isEdited = editedName == null ? 0 : editedName;
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    isEdited = 0;
                }
                return isEdited != 1;
            } else if (attachment instanceof LeaveTeamAttachment) {//主动离群
                String fromAccount = message.getFromAccount();
                String sessionId = message.getSessionId();
                String owner = NimUIKit.getTeamProvider().getTeamById(sessionId).getCreator();
                String s = ImCache.getAccount();
                return !(TextUtils.equals(owner, s) || TextUtils.equals(fromAccount, s));
            } else if (attachment instanceof MemberChangeAttachment) {
                MemberChangeAttachment memberChangeAttachment = (MemberChangeAttachment) attachment;
                NotificationType notificationType = memberChangeAttachment.getType();
                if (NotificationType.KickMember == notificationType) {
                    // The kicked accounts are joined into one string by buildMemberListAccount,
                    // and that string is compared with the current account.
                    String fromAccount = TeamNotificationHelper.buildMemberListAccount(memberChangeAttachment.getTargets(), null);
                    String sessionId = message.getSessionId();
                    String owner = NimUIKit.getTeamProvider().getTeamById(sessionId).getCreator();
                    String s = ImCache.getAccount();
                    return !(TextUtils.equals(owner, s) || TextUtils.equals(fromAccount, s));
                }
            }
            return isShould;
        });

        NIMPushClient.registerMixPushMessageHandler(new ImPushHandlerImpl());
    }

    private void startDaemon() {
        // The daemon environment is always initialised, but the foreground service runs only for a
        // logged-in user while the app is in the background on the overseas edition; in every
        // other case it is stopped.
        com.xdandroid.hellodaemon.DaemonEnv.initialize(this, ForegroundService.class);
        if (LoginManager.isLogined() && AppHelper.isInBackground() && EditionConfig.isOverseasEdition()) {
            //添加需要保活的Activity。
            com.xdandroid.hellodaemon.DaemonEnv.a(MainActivity.class.getName());
            //启动保活。
            ForegroundService.startService();
        } else {
            ForegroundService.stopService();
        }
    }

    private void initLogging() {
        String logDir = StoragePaths.getAppRootDir() + "/log";
        Logger.init(DeviceUtils.isDebugMode(this), logDir);
        // When the app root directory comes back empty, the SDK logs and the native crash dump
        // directory are not set up, and only the failure is logged.
        if (!TextUtils.isEmpty(StoragePaths.getAppRootDir())) {
            StoragePaths.initSdkLog(logDir, "/sdk.log", "/pjsip.log");
            NativeBreakpad.a(logDir + "/jni_crash");
        } else {
            Logger.info("创建本地存储目录失败");
        }
    }

    /**
     * Infers the login mode only when none is stored and an account exists; otherwise nothing is
     * written and the check runs again on the next start. Example: an empty local address, a
     * remote address that passes the domain check, and a remote port equal to the edition default
     * give "lcs" and store the remote address as "pxb_identify". Anything else gives "custom".
     */
    private void initLoginMode() {
        String loginMode = MmkvStore.getString(this, "login_mode", null);
        if (null == loginMode) {
            AccountModel account = AccountManager.getInstance().getAccount();
            if (null != account) {
                String localAddress = account.getLocalAddress();
                String remoteAddress = account.getRemoteAddress();
                String remotePort = account.getRemotePort();
                int defaultPort = EditionConfig.getPort();
                if (TextUtils.isEmpty(localAddress)

                        && RegexValidator.isValidDomain(remoteAddress)

                        && String.valueOf(defaultPort).equals(remotePort)
                ) {
                    MmkvStore.putString(this, "login_mode", "lcs");

                    Logger.info("initLoginMode newPbxidentify=%s", remoteAddress);
                    MmkvStore.putString(this, "pxb_identify", remoteAddress);
                } else {
                    MmkvStore.putString(this, "login_mode", "custom");
                }
            }
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }
    public void doNothing() {
    }
    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public WeakReference<Activity> getActivityRef() {
        return currentActivity;
    }

    public void setBackgroundFlagValue(boolean backgroundFlag) {
        this.backgroundFlag = backgroundFlag;
    }

    public void setLoggedInFlag(boolean loggedInFlag) {
        this.loggedInFlag = loggedInFlag;
    }

    public void setForegroundFlag(boolean foregroundFlag) {
        this.foregroundFlag = foregroundFlag;
    }

    public void setStartupFlag(boolean startupFlag) {
        this.startupFlag = startupFlag;
    }

    public void setOfflineFlag(boolean active) {
        this.offlineFlag = active;
    }

    public boolean isBackgroundFlag() {
        return backgroundFlag;
    }

    public boolean isLoggedIn() {
        return loggedInFlag;
    }

    public boolean isForegroundFlag() {
        return foregroundFlag;
    }

    public boolean isStartupFlag() {
        return startupFlag;
    }

    public boolean isDebugFlag() {
        return debugFlag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These three steps run in every process, before the main-process check.
        MmkvStore.initialize(this);
        initLogging();
        NIMClient.init(this, ImCache.getLoginInfo(this), NimSDKOptionConfig.getSDKOptions(this, AppSdk.getKey()));
        boolean isMainProcess = DeviceUtils.isMainProcess(this);
        if (isMainProcess) {
            Logger.info("创建主进程开始");
            long tim = System.currentTimeMillis();

            applyNightMode();

            appContext = getApplicationContext();
            ToastUtils.init(this);
            ToastUtils.initStyle(new AvatarStyle(appContext));

            ActivityThreadHook.hookActivityThread();

            initHttpClient();

            // Read before any migration step; updateAppVersion overwrites it later in this method,
            // so every migration sees the version from the previous run.
            String preVersion = MmkvStore.getString(this, "appversion", null);
            initCallKit();
            migrateData(preVersion);
            // Assigned only after initCallKit and migrateData have run.
            instance = this;
            // Crash handlers are installed here, so failures in the earlier steps are not seen by
            // them.
            initCrashHandler();
            startAnrWatchdog();
            initPushHandler();
            registerActivityLifecycleCallbacks(new ActivityTracker());
            DatabaseManager.getInstance().migrateDatabase(this, preVersion);
            initEventBus();
            Logger.debug("eventbus 初始化结束");

            migrateTo240(preVersion);
            migrateTo1810(preVersion);

            migrateTo1820(preVersion);
            // Runs before upgradeData, so the login mode that upgradeData reads is already the
            // inferred value.
            initLoginMode();

            Logger.info("数据迁移结束");
            AppSdk.initProjectPath();

            upgradeData(preVersion);
            AppSdk.initAppInfo(this);

            //token
            initPushToken();

            // 初始化PJsip2
            AppSdk3.initPjsip2(this);
            //初始化音频参数
            initAudioSettings();
            Logger.info("初始化pjsip结束");

            AppHelper.startServices(this);

            registerNetworkReceiver();
            registerScreenReceiver();
            registerTimeZoneReceiver();

            doNothing();

            //音频输出路由
            AudioRouteManager.init(this);

            updateAppVersion(preVersion);

            //初始化IM 组件
            initImServices();

            // Posted as sticky, so subscribers that register after startup still receive the
            // init-finished event.
            EventBus.getDefault().postSticky(new InitFinishHolder());

            initLibraries();

            //后台保活
            startDaemon();

            //初始化离线预加载框架
            initSonic();
            Logger.info("创建主进程结束,耗时：%d", System.currentTimeMillis() - tim);
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc only hints to the runtime and does not force a collection.
        System.gc();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.info("onTrimMemory level==" + level);
    }

    /**
     * When isVersionGreater places 1.7.13 above the previous version, the whole package data path
     * is deleted. Otherwise, when it places 1.8.32 above it, the package data directory is copied
     * to the app root on non-overseas editions; the default edition deletes the root first.
     * preVersion is passed straight through here, even when empty.
     */
    private void migrateData(String preVersion) {
        if (TextHelper.isVersionGreater("1.7.13", preVersion)) {
            FileUtils.deletePathRecursively("data/data/" + getPackageName(), true);
        } else if (TextHelper.isVersionGreater("1.8.32", preVersion)) {
            if (!EditionConfig.isOverseasEdition()) {
                if (EditionConfig.isDefaultEdition()) {
                    FileUtils.deletePath(StoragePaths.getAppRootDir());
                }
                FileUtils.copyDirectory(new File(StoragePaths.getPackageDataDir()), new File(StoragePaths.getAppRootDir()), true);
            }
        }
    }

    private void migrateTo1820(String preVersion) {
        // The empty check keeps fresh installs, which have no stored version, out of this
        // clean-up.
        if ((!TextUtils.isEmpty(preVersion)) && (TextHelper.isVersionGreater("1.8.20", preVersion))) {
            ExtensionManager.getInstance().deleteAllExtensions();
            VersionCache.getInstance().clearCache();
        }
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.currentActivity = activityRef;
    }

    public void setConnected(boolean connected) {
        connectedState.set(connected);
    }

    public boolean isActive() {
        return activeFlag;
    }

    public boolean isVisible() {
        return visibleFlag;
    }

    public boolean isOfflineMode() {
        // Offline when no network is available or when the offline flag has been set, whichever
        // holds.
        return !NetworkUtil2.isNetworkAvailable(appContext) || offlineFlag;
    }

    public boolean isConnected() {
        return connectedState.get();
    }

    public void setDebugFlagValue(boolean debugFlag) {
        this.debugFlag = debugFlag;
    }

    private void migrateTo1810(String preVersion) {
        // Like migrateTo1820 it skips fresh installs, and it also clears the photo directory
        // before deleting extensions and clearing the version cache.
        if ((!TextUtils.isEmpty(preVersion)) && (TextHelper.isVersionGreater("1.8.10", preVersion))) {
            FileUtils.deletePathRecursively(StoragePaths.getPhotoDir(), false);
            ExtensionManager.getInstance().deleteAllExtensions();
            VersionCache.getInstance().clearCache();
        }
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public Activity getCurrentActivity() {
        if (null != currentActivity) {
            return currentActivity.get();
        }
        return null;
    }

    /**
     * A version code of -1 means none was stored yet. Example: stored 120, current 125 stores 125
     * and posts a sticky CodeHolder(120); on a fresh install 125 is stored and no event is posted.
     * The version name is rewritten whenever it differs, including when preVersion is null.
     */
    private void updateAppVersion(String preVersion) {
        int versionCodeLocal = MmkvStore.getInt(this, "appversioncode", -1);
        String appVersion = ClientInfoUtil.getVersionName(this);
        if (!appVersion.equals(preVersion)) {
            Logger.info("updateAppVersion %s", appVersion);
            MmkvStore.putString(this, "appversion", appVersion);
        }

        int currentVersionCode = ClientInfoUtil.getVersionCode(this);
        if (versionCodeLocal != currentVersionCode) {
            MmkvStore.putInt(this, "appversioncode", currentVersionCode);
            if (versionCodeLocal > -1) {
                EventBus.getDefault().postSticky(new CodeHolder(versionCodeLocal));
            }
        }
    }

    private void upgradeData(String preVersion) {
        String currentVersion = ClientInfoUtil.getVersionName(this);
        // Returning early on an unchanged version name means the rest runs only on the first start
        // after a version change.
        if (currentVersion.equals(preVersion)) {
            return;
        }
        AccountModel account = AccountManager.getInstance().getAccount();
        if (null != account) {
            String localhost = account.getLocalAddress();
            String remotehost = account.getRemoteAddress();

            int defaultPort1 = EditionConfig.getPort();
            int defaultPort2 = defaultPort1;
            // Stored ports override the edition default port; Integer.parseInt throws
            // NumberFormatException if a stored port is not numeric.
            if (!TextUtils.isEmpty(account.getLocalPort())) {
                defaultPort1 = Integer.parseInt(account.getLocalPort());
            }
            if (!TextUtils.isEmpty(account.getRemotePort())) {
                defaultPort2 = Integer.parseInt(account.getRemotePort());
            }
            String pbxIdentity = account.getPbxidentify() == null ? "" : account.getPbxidentify();
            String mode = MmkvStore.getString(this, "login_mode", "");
            String uuid = StoragePaths.getUuid(this);
            // getBytes without a charset uses the platform default encoding for all five strings
            // passed to the native call.
            AppSdk.upgradeDataSync(localhost.getBytes(), defaultPort1, remotehost.getBytes(), defaultPort2, pbxIdentity.getBytes(), mode.getBytes(), uuid.getBytes());
        }
        // These version gates apply even when the server upgrade above was skipped because no
        // account exists.
        if (TextHelper.isVersionGreater("2.5.5", preVersion)) {
            FileUtils.deletePathRecursively(StoragePaths.getDownloadDir(), true);
        }
        if (TextHelper.isVersionGreater("4.2.0", preVersion)) {
            VersionCache.getInstance().updateClientVersion(0);
        }
    }

    private void migrateTo240(String preVersion) {
        // Only upgrades from exactly 2.1.50 or 2.1.51 delete the stored "uploadphoto2.jpg" files,
        // first in the sn photo directory and then inside each entry of the photo directory. Other
        // versions below 2.4.0 instead delete the blur path.
        if ("2.1.50".equals(preVersion) || "2.1.51".equals(preVersion)) {
            FileUtils.deletePath(StoragePaths.getSnPhotoDir() + "uploadphoto2.jpg");

            String appRootDir = StoragePaths.getPhotoDir();
            File f = new File(appRootDir);
            if (!f.exists()) {
                return;
            }
            File[] files = f.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read, so
            // nothing is deleted in that case.
            if (files == null) {
                return;
            }
            for (File file : files) {
                FileUtils.deletePath(file.getPath() + File.separator + "uploadphoto2.jpg");
            }
        } else if (TextHelper.isVersionGreater("2.4.0", preVersion)) {
            String bufferSavePath = StoragePaths.getBlurPath();
            FileUtils.deletePathRecursively(bufferSavePath, true);
        }
    }
}
