/*
 * Keeps the logged-in session state for the app. It holds an in-memory copy of the single
 * login-result row, guarded by a fair read-write lock and reloaded from the database when empty,
 * and derives feature checks from it. A successful login runs onLoginSuccess and then
 * saveLoginInfo, which sets the "isLogined" flag, compares the new model with the previous one,
 * inserts the row and caches it. Logout runs through performLogout, which cancels pending work,
 * sends the user to the login screen or posts a notification, and then clears data on the
 * data-sync pool. The class also parses accounts from QR codes or the clipboard and keeps at most
 * one dialog of each kind in static fields.
 */
package com.jaltalin.linkus.cache;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.ObjectsCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.setting.SettingPasswordActivity;
import com.jaltalin.linkus.business.setting.codec.CodecManager;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.AccountManager;
import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.PresenceManager;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.extension.SettingConfManager;
import com.jaltalin.linkus.extension.VersionCache;
import com.jaltalin.linkus.extension.VoiceMailManager;
import com.jaltalin.linkus.holder.LabelHolder;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.ActivityInitializer;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.ImInfoModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.push.SystemNotifier;
import com.jaltalin.linkus.utils.service.ForegroundService;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;

public class LoginManager {

    /**
     * Reset to null at the start of each parseQrCode and otherwise changed only through
     * setLastMessage; volatile so a value written on one thread is visible to readers on other
     * threads.
     */
    private static volatile String lastMessage;
    private static volatile boolean sessionFlag;
    /**
     * Cached copy of the row with id 1; read only under readLock and replaced only under
     * writeLock, and null until first loaded or after clearLoginResult.
     */
    private static volatile LoginResultModel loginResult;
    /**
     * Holds only the most recently shown tip or confirm dialog, so dismissDialogs can close it
     * before a new one replaces it.
     */
    private static AlertDialog alertDialog;
    private static Dialog loginInfoDialog;


    /**
     * 读写锁，解决内存缓存线程安全问题
     */
    private static ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    /**
     * 缓存操作，读锁
     */
    private static Lock readLock = rwLock.readLock();
    /**
     * 缓存操作，写锁
     */
    private static Lock writeLock = rwLock.writeLock();

    public static boolean isPrivacyPolicyAgreed(String showPrivacyPolicy) {
        Logger.info("showPrivacyPolicy == " + showPrivacyPolicy);
        // Only the exact lower-case string "yes" counts as agreement; null, "Yes" or any other
        // value returns false.
        return "yes".equals(showPrivacyPolicy);
    }

    private static void clearLoginResult() {
        writeLock.lock();
        try {
            loginResult = null;
        } finally {
            writeLock.unlock();
        }
    }

    public static boolean isPSeriesModel(@Nullable LoginResultModel model) {
        return model != null && ObjectsCompat.equals("p_series", model.getServerType());
    }

    /**
     * LoginResultModel读操作，请使用该方法
     */
    public static LoginResultModel getLoginResultModel() {
        // Checks the persisted flag before the cache, so once clearAllLoginData removes
        // "isLogined" this returns null without taking the lock or opening the database, even if
        // an older value were still cached.
        if (!isLogined()) {
            return null;
        }

        readLock.lock();
        // A read lock cannot be upgraded in place, so it is released before the write lock is
        // requested; holding it while asking for the write lock would block this thread on itself.
        if (loginResult == null) {
            readLock.unlock();

            writeLock.lock();
            try {
                Logger.info("getLoginResultModel select");
                loginResult = loadLoginResultFromDb();
                // Takes the read lock while still holding the write lock, a downgrade the
                // reentrant lock allows, so no writer can replace the loaded value before it is
                // returned. After the finally block this thread holds exactly one read lock,
                // released below.
                readLock.lock();
            } finally {
                writeLock.unlock();
            }
        }
        try {
            return loginResult;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 获取名字显示方式，last或者first在前
     *
     * @return 返回名字显示方式，默认为last在前, 即 [姓 名]
     */
    public static String getNameDisplayFormat() {
        LoginResultModel model = getLoginResultModel();
        if (model != null) {
            return model.getNameDisplayFmt();
        }

        // Used when no login model is available; otherwise the model's own format string is
        // returned as stored.
        return "lastfirst";
    }


    public static int isIceSupported() {
        int client = MmkvStore.getInt("client_support_ice", 1);
        int server = MmkvStore.getInt("server_support_ice", 0);
        // Both flags are stored as 0 or 1, so the bitwise AND is 1 only when both are 1. Client
        // defaults to 1 and server to 0, so before the server has answered the result is 0. For
        // example, client 1 and server 1 give 1, and client 1 and server 0 give 0.
        return client & server;
    }

    public static void checkIceChange() {
        // The default of -1 differs from both stored values, so a key that was never written still
        // counts as a change once initIceInfo stores 0 or 1.
        int iceBefore = MmkvStore.getInt("server_support_ice", -1);
        initIceInfo(3);
        int iceAfter = MmkvStore.getInt("server_support_ice", -1);

        if (iceBefore != iceAfter) {
            // Logs a separate message only for the switch from supported (1) to unsupported (0);
            // every other difference, including -1 to 1, takes the generic branch.
            if (iceAfter == 0 && iceBefore == 1) {
                Logger.info("pbx降级导致ICE不可用");
            } else {
                Logger.debug("服务器的ICE参数变更");
            }
        }
    }

    private static void updateCallWaiting() {
        // Pushes the current call-waiting setting to the SDK as the string "enable" or "disable";
        // updateFromServer calls this after syncing settings.
        if (SettingConfManager.getInstance().isCallWaitingEnabled()) {
            AppSdk.setCallWaiting("enable");
        } else {
            AppSdk.setCallWaiting("disable");
        }
    }

    /**
     * 判断当前是否是Lcs登录模式
     */
    public static boolean isLcsLogin() {
        LoginResultModel model = getLoginResultModel();
        if (model != null) {
            return ObjectsCompat.equals("yes", model.getLcsLogin());
        }

        return false;
    }

    /**
     * 判断用户是否已登录
     */
    public static boolean isLogined() {
        // Reads the flag that saveLoginInfo sets to true and clearAllLoginData removes; a missing
        // key means not logged in.
        boolean isLogin = MmkvStore.getBoolean(App.getInstance().getAppContext(), "isLogined", false);

        if (!isLogin) {
            Logger.info("isLogined = false");
        }
        return isLogin;
    }

    public static boolean isPSeriesLogin() {
        LoginResultModel model = getLoginResultModel();
        return isPSeriesModel(model);
    }

    /**
     * 判断p_series多呼是否支持
     */
    public static boolean isMultiCallEnabled() {
        LoginResultModel model = getLoginResultModel();
        if (model == null) {
            return false;
        }

        // Multi-call counts only on p_series servers. For example, supportMultiCall 4 on p_series
        // gives true, 3 gives false, and any value on another server type gives false.
        if (!ObjectsCompat.equals("p_series", model.getServerType())) {
            return false;
        }

        return model.getSupportMultiCall() >= 4;
    }

    /**
     * 判断p_series电话本是否可用
     */
    public static boolean isPhoneBookEnabled() {
        LoginResultModel model = getLoginResultModel();
        if (model == null) {
            return false;
        }
        return "enable".equals(model.getPhoneBookStatus());
    }

    /**
     * 判断是否支持更多多呼
     */
    public static boolean isMultiCallExtended() {
        LoginResultModel model = getLoginResultModel();
        if (model == null) {
            return false;
        }
        // Unlike isMultiCallEnabled, there is no server-type check here. A value of 7 gives true
        // and 6 gives false.
        return model.getSupportMultiCall() > 6;
    }

    /**
     * 是否有P-api
     */
    public static boolean hasPApi() {
        LoginResultModel model = getLoginResultModel();
        if (model == null) {
            return false;
        }
        // Any positive P-api version counts; 0 or a negative value means no P-api.
        return model.getPApiVersion() > 0;
    }

    /**
     * 是否使用的是v1 api
     */
    public static boolean isLegacyApi() {
        LoginResultModel model = getLoginResultModel();
        // True for an explicit "v1" api version, and also for every p_series login whatever its
        // version field says.
        return (model != null && "v1".equals(model.getApiversion())) || isPSeriesLogin();
    }

    /**
     * 是否有电话本字段
     *
     * @return true - 登录请求返回包含有电话本配置字段
     */
    public static boolean hasPhoneBookStatus() {
        LoginResultModel model = getLoginResultModel();
        if (model == null) {
            return false;
        }
        // Only checks that the field is present and non-empty, while isPhoneBookEnabled also
        // requires it to equal "enable".
        return !TextUtils.isEmpty(model.getPhoneBookStatus());
    }

    public static boolean getSessionFlag() {
        return sessionFlag;
    }

    public static boolean isPresenceSupported() {
        LoginResultModel model = getLoginResultModel();
        return model != null && Objects.equals(model.getSupportpresence(), "yes");
    }

    private static LoginResultModel loadLoginResultFromDb() {
        // Returns null instead of querying when the database is not open; findFirst is expected to
        // return the single row saved with id 1.
        if (DatabaseManager.getInstance().getDatabase() == null) {
            return null;
        }
        return DatabaseManager.getInstance().getDatabase().getLoginResultDao().findFirst();
    }

    public static String getLastMessage() {
        return lastMessage;
    }

    private static void performLogout(String msg, boolean isLogoutSip, boolean isRelogin) {
        // Removes old sticky events first, so the LabelHolder posted below for a background logout
        // is the sticky event the next screen receives.
        EventBus.getDefault().removeAllStickyEvents();
        Context context = App.getInstance().getAppContext();
        ThreadPoolManager.getInstance().cancelDataSyncTasks();
        ThreadPoolManager.getInstance().cancelSdkTasks();
        ThreadPoolManager.getInstance().cancelGlideTasks();
        ThreadPoolManager.getInstance().cancelConnectTasks();
        ThreadPoolManager.getInstance().cancelFilterTasks();
        ThreadPoolManager.getInstance().cancelContactsSearchTasks();
        // Calls are hung up before navigation and cleanup; the call task queue is cancelled only
        // when calls existed.
        if (InCallManager.getInstance().hasCalls()) {
            InCallManager.getInstance().hangUpAll(context);
            ThreadPoolManager.getInstance().cancelCallTasks();
        }
        // A relogin forces the login screen even when the app is in the background; otherwise a
        // background logout shows a notification and keeps the message as a sticky event.
        if (DeviceUtils.isForeground(context, true) || isRelogin) {
            navigateToLogin(context, msg);
        } else {
            if (AppHelper.isMultiCallEnabled()) {
                NotificationHelper.cancelAllNotifications(context);
                new SystemNotifier().showReloginNotification(context, context.getString(R.string.login_exception), msg);
            }
            if (!TextUtils.isEmpty(msg)) {
                EventBus.getDefault().postSticky(new LabelHolder(msg));
            }
        }
        // Activities are finished before the asynchronous cleanup is queued, so the UI leaves the
        // session before its data is cleared.
        AppHelper.finishActivitiesExceptLogin();
        logoutAsync(isLogoutSip);
    }


    public static void logoutWithMessage(String message) {
        // Queues message 1004 with arg1 -1 on AppSdk.handler; the logout itself happens wherever
        // that handler processes the message.
        sendMessageToHandler(message, -1);
    }

    private static void setLoginResult(@Nullable LoginResultModel loginResultModel) {
        writeLock.lock();
        try {
            loginResult = loginResultModel;
        } finally {
            writeLock.unlock();
        }
    }

    public static void logout(String message) {
        performLogout(message, true, false);
    }

    @Nullable
    private static CharSequence getClipboardText(Context context) {
        // Returns the first clip item coerced to text, or null when there is no clipboard service,
        // no clip, or a clip with zero items.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipdata = clipboardManager.getPrimaryClip();
            if (clipdata != null && clipdata.getItemCount() > 0) {
                ClipData.Item item = clipdata.getItemAt(0);
                if (item != null) {
                    return item.coerceToText(context);
                }
            }
        }

        return null;
    }

    public static void sendMessageToHandler(String message, int code) {
        // The message code goes in what, the text in obj and the caller's code in arg1; the
        // message is delivered on the thread of AppSdk.handler.
        Message msg = new Message();
        msg.what = 1004;
        msg.obj = message;
        msg.arg1 = code;
        AppSdk.handler.sendMessage(msg);
    }

    public static void syncImInfo(Context context) {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        // When isPSeriesLogin returns true the cached model was non-null. An empty IM app key
        // falls back to a presence refresh; otherwise the IM id and token are fetched from the
        // server.
        if (isPSeriesLogin() && ImCache.isShowIm()) {
            if (TextUtils.isEmpty(loginResultModel.getImAppkey())) {
                PresenceManager.getInstance().refresh();
            } else {
                syncImInfoFromServer(context, loginResultModel);
            }
        } else {
            // For other servers the IM fields come from the SDK. They are copied onto the login
            // model, saved, and also stored as encrypted JSON under "im_info", where
            // syncImInfoFromServer updates them later.
            ImInfoModel imInfoModel = AppSdk.getImInfoBlock();
            if (loginResultModel != null && imInfoModel != null) {
                loginResultModel.setImToken(imInfoModel.getImToken());
                loginResultModel.setImId(imInfoModel.getImId());
                loginResultModel.setImAppkey(imInfoModel.getImAppkey());
                loginResultModel.setImType(imInfoModel.getImType());
                loginResultModel.setImStatus(imInfoModel.getImStatus());
                loginResultModel.setImRevokeTime(imInfoModel.getImRevokeTime());
                loginResultModel.setImFileSize(imInfoModel.getImfilesize());
                LoginManager.saveLoginResult(loginResultModel);
                MmkvStore.putString(context, "im_info", AppSdk.encrypt(JSON.toJSONString(imInfoModel)));
            }
        }
    }

    /**
     * Clears cached versions, contacts, conferences and call logs, and deletes the photo, blur and
     * download folders under the app root. Route prefixes are deleted only when resetRoutePrefix
     * is true.
     */
    public static void resetPbx(boolean resetRoutePrefix) {
        Logger.info("pbx reset!!!");
        VersionCache.getInstance().clearCache();
        ContactsManager.getInstance().clearCache();
        ConferenceManager.getInstance().clearConferenceCache();
        CallLogManager.getInstance().clearAllCdr();
        if (resetRoutePrefix) {
            RoutePrefixManager.getInstance().deleteAllRoutes();
        }
        FileUtils.deletePathRecursively(StoragePaths.getAppRootDir() + "/photo", true);
        FileUtils.deletePathRecursively(StoragePaths.getAppRootDir() + "/blur", true);
        FileUtils.deletePathRecursively(StoragePaths.getAppRootDir() + "/download", true);
    }


    private static void navigateToLogin(Context context, String msg) {
        Activity activity = App.getInstance().getCurrentActivity();
        // With no usable activity the intent starts from the application context, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK. The "msg" extra is added only when a message
        // exists.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (msg != null) {
                intent.putExtra("msg", msg);
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (msg != null) {
                intent.putExtra("msg", msg);
            }
            activity.startActivity(intent);
        }
    }


    public static void setLastMessage(String lastMessage) {
        LoginManager.lastMessage = lastMessage;
    }

    public static void setSessionFlag(boolean sessionFlag) {
        LoginManager.sessionFlag = sessionFlag;
    }

    /**
     * 注册后主动更新各模块配置信息
     */
    public static void updateFromServer(Context context) {
        // The keep-alive notification is updated before the sleep check, so it reflects network
        // and background state even when the rest of the sync is skipped.
        NotificationHelper.updateKeepAliveNotification(context, com.xdandroid.hellodaemon.DaemonEnv.c(),
                NetworkUtil2.isNetworkAvailable(context), AppHelper.isInBackground());

        // While the SDK reports sleep, no module is synced.
        if (AppSdk.getSleep()) {
            Logger.info("updateFromServer sleep");
            return;
        }

        ExtensionManager.getInstance().syncExtension();
        PresenceManager.getInstance().refresh();
        RoutePrefixManager.getInstance().syncRoutesFromServer();
        ConferenceManager.getInstance().showLatestConference();
        ConferenceManager.getInstance().refreshAllConferences();
        ImInfoModel imInfoModel = ImCache.getImInfoModel(context);
        if (imInfoModel != null && ImCache.isShowIm(imInfoModel.getImStatus())) {
            ImCache.loginIm(context, 0);
        }
        SettingConfManager.getInstance().syncFromServer();
        VoiceMailManager.getInstance().refreshUnreadCount(context);

        String localLanguage = ActivityInitializer.getLanguage();
        // The SDK receives the app's current language in lower case, for example "EN" is sent as
        // "en".
        AppSdk.configLanguage("language", localLanguage.toLowerCase());

        Logger.info("updateFromServer localLanguage=%s", localLanguage.toLowerCase());

        updateCallWaiting();
        ContactsManager.getInstance().getSource().refresh();
        ContactsManager.getInstance().refreshSource();
    }

    private static void logoutAsync(boolean isLogoutSip) {
        // 线程池做退出
        FutureTask<Void> task = new FutureTask<>(() -> {
            try {
                //1.清除各种数据
                clearAllLoginData();
                ForegroundService.stopService();
                Logger.info("退出登录并清除各种数据");
                //2.参数恢复初始值
                NetworkUtils.setTimestamp(0L);
                NetworkUtils.setState(false);
                AppHelper.releaseAll();
                AppHelper.clearCallerSettings(App.getInstance().getAppContext());
                // 3.注销即时通讯
                ImCache.logoutIm(App.getInstance().getAppContext());
                // 4.注销协议栈
                if (isLogoutSip) {
                    // Unregisters the SIP account before deleting the stack; the else branch
                    // deletes the stack without sending an unregister.
                    AppSdk3.unRegisterPjsuaSip();
                } else {
                    AppSdk3.delPjsuaWithoutUnRegisterPjsuaSip();
                }
                Logger.info("取消注册");
                // 5.SDK重置
                AppSdk.logout();
                Logger.info("退出登录");
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "logout");
            } finally {
                // Runs whether cleanup succeeds or throws, so the data-sync queue entry is removed
                // in both cases.
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitDataSyncTask(task);
    }


    /**
     * 拷贝模式获取帐号
     */
    public static AccountModel getAccountFromClipboard(Context context) {
        CharSequence clipboardText = getClipboardText(context);
        if (!TextUtils.isEmpty(clipboardText)) {
            // The trimmed clipboard text is URL-decoded here, and parseQrCode decodes it again
            // before checking its markers.
            String dataValue = TextHelper.urlDecode(clipboardText.toString().trim());

            return parseQrCode(context, dataValue);
        }


        return null;
    }


    public static void logoutWithType(String message, int errCode) {
        // Error code 2 is treated as a relogin, which opens the login screen even when the app is
        // in the background; any other code behaves like logout.
        performLogout(message, true, errCode == 2);
    }


    public static void onLoginResultChanged(Context context, LoginResultModel newModel, LoginResultModel oldModel) {
        // With no previous model, as on a first login, there is nothing to compare, so no caches
        // are reset.
        if (oldModel == null) {
            return;
        }

        syncLoginResultModel(newModel, oldModel);

        handleFirstStartChange(context, newModel, oldModel);
    }

    public static boolean isVersionSupported(LoginResultModel model) {
        //是否为p系模型
        if (isPSeriesModel(model)) {
            return true;
        }

        // A p_series model passes without a version check; any other model must satisfy
        // TextHelper.isVersionGreater against "1.4.10". The model must not be null here.
        return TextHelper.isVersionGreater(model.getVersion(), "1.4.10");
    }

    public static void saveLoginResult(LoginResultModel loginResultModel) {
        // The fixed id 1 keeps a single login-result row, which this call updates before
        // refreshing the in-memory cache.
        loginResultModel.setId(1L);
        DatabaseManager.getInstance().getDatabase().getLoginResultDao().update(loginResultModel);
        setLoginResult(loginResultModel);
    }

    public static AccountModel parseQrCode(Context context, String qrCode) {
        String dataValue = TextHelper.urlDecode(qrCode);

        setLastMessage(null);

        // Rewrites the open-with link marker into "package=", so links and plain QR payloads take
        // the same path into AppSdk.parseUrl.
        if (dataValue.contains("jp.app/openwith?")) {
            dataValue = dataValue.replace("jp.app/openwith?", "package=");
        }

        // Only text containing "package=" or "qcodeid=" is parsed; anything else returns null.
        if (dataValue.contains("package=") || dataValue.contains("qcodeid=")) {
            Logger.info("qrcode:%s", dataValue);
            AccountModel accountModel = AppSdk.parseUrl(dataValue);

            // The login mode is stored only for result code 0. Private editions use "lcs";
            // otherwise an empty PBX identifier gives "custom" and a non-empty one gives "lcs".
            if (accountModel != null && accountModel.getResultCod() == 0) {
                if (EditionConfig.isPrivateEdition()) {
                    MmkvStore.putString(context, "login_mode", "lcs");
                } else if (TextUtils.isEmpty(accountModel.getPbxidentify())) {
                    MmkvStore.putString(context, "login_mode", "custom");
                } else {
                    MmkvStore.putString(context, "login_mode", "lcs");
                }
            }

            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);

            // Any result code except -1 returns the account, even when it is not 0. In that case,
            // for example code 5, no login mode is written. The clipboard is overwritten with a
            // single space so the same text is not read again.
            if (accountModel != null && accountModel.getResultCod() != -1) {
                ClipData clipdata = ClipData.newPlainText(" ", " ");
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipdata);
                }
                return accountModel;
            }
        }

        return null;
    }

    public static void onLoginSuccess(Context context, LoginResultModel loginResult, AccountModel account) {
        // The order matters: saveLoginInfo persists the login before the codec and ICE settings
        // are pushed to the SDK, and the account is saved with the server's SN afterwards.
        Logger.info("loginSuccess loginResult:%s,sn:%s", loginResult.getUserName(), loginResult.getSn());

        //保存登录数据
        saveLoginInfo(loginResult);

        //设置语音编码
        String codec = CodecManager.getInstance().getSelectedCodec();
        if (!TextUtils.isEmpty(codec)) {
            AppSdk2.setCodec(codec);
        }

        // The server's ICE support is queried before the SDK is configured; isIceSupported then
        // combines it with the client flag.
        initIceInfo(3);
        AppSdk2.setIceEnable(isIceSupported());

        account.setSnCode(loginResult.getSn());
        AccountManager.getInstance().saveAccount(context, account);

        AppHelper.refreshMainData();

        Logger.info("loginSuccess end");
    }

    /**
     * Decrements the count before each query, so a start value of 3 allows at most two server
     * queries. Code 0 stores 1 and code 100 stores 0. Code -1000 stops with nothing stored, and
     * any other code retries once more; a second unknown code leaves count 0 and ends without a
     * third query.
     */
    private static int initIceInfo(int count) {
        // 服务器是否支持ICE
        count--;
        if (count > 0) {
            ResultModel resultModel = ApiManager.getInstance().getApi().commonJniOperateBlock(3, "sip.ice");

            Logger.info("initICEInfo code=%d", resultModel.getCode());
            switch (resultModel.getCode()) {
                case 0:
                    MmkvStore.putInt("server_support_ice", 1);
                    break;
                case 100:
                    MmkvStore.putInt("server_support_ice", 0);
                    break;
                case -1000:
                    break;
                default:
                    initIceInfo(count);
                    break;
            }
        }

        return count;
    }

    private static void saveLoginInfo(LoginResultModel loginResultModel) {
        MmkvStore.putString(App.getInstance().getAppContext(), "accountNo", loginResultModel.getUserName());
        MmkvStore.putString(App.getInstance().getAppContext(), "sncode", loginResultModel.getSn());
        // The flag must be set before getLoginResultModel below; otherwise that call would return
        // null and the previous login could not be compared.
        MmkvStore.putBoolean(App.getInstance().getAppContext(), "isLogined", true);

        loginResultModel.setId(1L);
        LoginResultModel latestModel = LoginManager.getLoginResultModel();

        if (latestModel != null) {
            // The codec from the previous login row is carried into the new row, so the selected
            // codec survives a fresh login.
            loginResultModel.setCodec(latestModel.getCodec());
        }

        // Compares the new model with the previous one before the insert, so changed display or
        // api settings and a changed first-start time reset caches first.
        onLoginResultChanged(App.getInstance().getAppContext(), loginResultModel, latestModel);

        // 保存登录信息到数据库
        DatabaseManager.getInstance().getDatabase().getLoginResultDao().insert(loginResultModel);
        // The cache is replaced only after the database insert, so a later cache reload reads the
        // same row.
        setLoginResult(loginResultModel);
    }

    public static void updateSipInfo(String sipPwd, String sipPort, String sipIp, String sipPort1, String sipName,
                                     int transport, int strp) {
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (loginResultModel != null) {
            if (!"yes".equals(loginResultModel.getLcsLogin())) {
                //Lcs模式下不需要更新
                loginResultModel.setRegisterPort(sipIp.equalsIgnoreCase(AccountManager.getInstance().getAccount().getLocalAddress()) ? sipPort : sipPort1);
                loginResultModel.setTransport(transport + "");
            }
            // These SIP fields are written in every mode, then the model is saved to the database
            // and cache.
            loginResultModel.setSipport(sipPort);
            loginResultModel.setSippasswd(sipPwd);
            loginResultModel.setSipAddress(sipIp);
            loginResultModel.setSipmappingport(sipPort1);
            loginResultModel.setRegistername(sipName);
            loginResultModel.setStrp(strp + "");
            LoginManager.saveLoginResult(loginResultModel);
        }
    }

    public static void clearLoginInfo(Context context) {
        Logger.info("clearLoginInfo");
        // Unlike logoutAsync, this leaves the SIP stack, foreground service and SDK session alone
        // and sets the network state to true.
        NetworkUtils.setTimestamp(0L);
        NetworkUtils.setState(true);
        AppHelper.releaseAll();
        AppHelper.clearCallerSettings(context);
        // 清除各种数据
        clearAllLoginData();
        // 注销即时通讯
        ImCache.logoutIm(context);
    }



    public static void showTipDialog(Activity activity, String message) {
        SpannableStringBuilder title = TextHelper.colorText(activity, activity.getString(R.string.public_tip), R.color.text_title);

        // Closes any open login dialog first, so only the new tip dialog is held in the static
        // field.
        dismissDialogs(activity);
        alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.public_ok, null)
                .create();

        alertDialog.show();
    }

    public static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        SpannableStringBuilder title = TextHelper.colorText(activity, activity.getString(R.string.public_tip), R.color.text_title);

        dismissDialogs(activity);
        alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(R.string.public_no, null)
                .setPositiveButton(R.string.public_yes, listener)
                .create();

        alertDialog.show();
    }


    /**
     * 关闭登录相关的弹窗
     */
    public static void dismissDialogs(Activity activity) {
        // Nothing is dismissed for a finishing or destroyed activity, and the static references
        // are then left as they are.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (loginInfoDialog != null && loginInfoDialog.isShowing()) {
            loginInfoDialog.dismiss();
            loginInfoDialog = null;
        }
    }

    public static void showLoginInfoDialog(Activity activity, AccountModel account, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        dismissDialogs(activity);

        // The dialog cannot be closed by touching outside it; it closes only through its two
        // buttons.
        loginInfoDialog = new Dialog(activity, R.style.CustomDialogStyle);
        loginInfoDialog.setCanceledOnTouchOutside(false);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is available, the dialog is created but never given content or shown.
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.layout_login_info, null);

            TextView usernameTv = view.findViewById(R.id.tv_username);
            LinearLayout ipContent = view.findViewById(R.id.layout_ip);
            TextView localIpTv = view.findViewById(R.id.tv_local_ip);
            TextView remoteIpTv = view.findViewById(R.id.tv_remote_ip);
            LinearLayout snContent = view.findViewById(R.id.layout_sn);
            TextView snDescTv = view.findViewById(R.id.tv_sn_desc);
            // Appends a full-width colon to the label text defined in the layout.
            snDescTv.append("：");
            TextView snTv = view.findViewById(R.id.tv_sn);
            TextView okButton = view.findViewById(R.id.btn_ok);
            TextView noButton = view.findViewById(R.id.btn_no);

            usernameTv.setText(account.getLoginName());

            if (!TextUtils.isEmpty(account.getLocalAddress())) {
                ipContent.setVisibility(View.VISIBLE);
                localIpTv.setVisibility(View.VISIBLE);
                localIpTv.setText(account.getLocalAddress());
            }
            if (!TextUtils.isEmpty(account.getRemoteAddress())) {
                ipContent.setVisibility(View.VISIBLE);
                remoteIpTv.setVisibility(View.VISIBLE);
                remoteIpTv.setText(account.getRemoteAddress());
            }

            // The IP and SN rows stay hidden unless they have a value; the SN row is also hidden
            // in private editions.
            if (!TextUtils.isEmpty(account.getPbxidentify()) && !EditionConfig.isPrivateEdition()) {
                snContent.setVisibility(View.VISIBLE);
                snTv.setText(account.getPbxidentify());
            }

            // Each button runs its optional listener first and then dismisses the dialog.
            okButton.setOnClickListener(v -> {
                if (okListener != null) {
                    okListener.onClick(v);
                }
                loginInfoDialog.dismiss();
            });

            noButton.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                loginInfoDialog.dismiss();
            });

            loginInfoDialog.setContentView(view);
            loginInfoDialog.show();
        }
    }

    private static void handleFirstStartChange(Context context, LoginResultModel newModel, LoginResultModel oldModel) {
        // A different first-start time in the new model triggers a full reset: PBX data including
        // routes is cleared, IM is logged out and the IM info is replaced with the new model's.
        if (newModel != null && !Objects.equals(oldModel.getFirstStartTime(), newModel.getFirstStartTime())) {
            resetPbx(true);
            ImCache.logoutIm(context);
            ImCache.updateImInfoModel(newModel);
        }
    }


    /**
     * 处理登录信息变更情况
     */
    private static void syncLoginResultModel(LoginResultModel newModel, LoginResultModel oldModel) {
        Logger.info("syncLoginResultModel newModel==(userName:%s, sn:%s); oldModel==(userName:%s, sn:%s)",
                newModel.getUserName(), newModel.getSn(), oldModel.getUserName(), oldModel.getSn());

        boolean isChanged = false;

        // A display-format change counts only when the old format was set; going from empty to any
        // value does not clear caches.
        if (!TextUtils.isEmpty(oldModel.getNameDisplayFmt()) && !ObjectsCompat.equals(oldModel.getNameDisplayFmt(), newModel.getNameDisplayFmt())) {
            Logger.info("syncLoginResultModel nameDisplayFmt 变更" + "----oldNameDisplayFmt=" + oldModel.getNameDisplayFmt() +
                    " newNameDisplayFmt=" + newModel.getNameDisplayFmt());
            isChanged = true;
        }

        // Going from an empty api version to "v1" also triggers the reset; a change between two
        // non-empty versions does not.
        if (TextUtils.isEmpty(oldModel.getApiversion()) && "v1".equals(newModel.getApiversion())) {
            Logger.info("syncLoginResultModel v1 变更");
            isChanged = true;
        }

        // Either change invalidates the cached versions, extensions and contacts, so they are
        // rebuilt under the new format or api.
        if (isChanged) {
            VersionCache.getInstance().clearCache();
            ExtensionManager.getInstance().deleteAllExtensions();
            ExtensionManager.getInstance().clearExtensionData();
            ContactsManager.getInstance().clearCache();
        }
    }

    public static void openSettingPassword(Activity activity, LoginResultModel model) {
        SettingPasswordActivity.start(activity, model);
    }

    private static void syncImInfoFromServer(Context context, LoginResultModel loginResultModel) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("ext_id", ExtensionCache.getMyExtension().getExtId());
        // Sends operation 2 with a JSON body holding only the current extension's ext_id.
        ResultModel resultModel = ApiManager.getInstance().getApi().commonJniOperateBlock(2, JSON.toJSONString(jsonObject));
        if (resultModel.getCode() == 0) {
            // The result object is cast to a JSON string; the model is updated only when both the
            // call code and the response errcode are 0.
            JSONObject resultJsonObject = JSON.parseObject((String) resultModel.getObject());
            Integer errcode = resultJsonObject.getInteger("errcode");
            if (errcode != null && errcode == 0) {
                String imId = resultJsonObject.getString("im_id");
                String imToken = resultJsonObject.getString("im_token");
                loginResultModel.setImId(imId);
                loginResultModel.setImToken(imToken);
                LoginManager.saveLoginResult(loginResultModel);
                ImInfoModel imInfoModel = ImCache.getImInfoModel(context);
                if (imInfoModel != null) {
                    imInfoModel.setImId(imId);
                    imInfoModel.setImToken(imToken);
                    MmkvStore.putString(context, "im_info", AppSdk.encrypt(JSON.toJSONString(imInfoModel)));
                }
            }
        }
    }

    public static void updateHotStandby(String oldSn, String newSn) {
        Logger.info("updateHotStandby oldSn=%s,newSn=%s", oldSn, newSn);
        // Runs only when the old SN is non-empty and differs from the new one; an empty old SN or
        // an unchanged SN does nothing.
        if (!TextUtils.isEmpty(oldSn) && !oldSn.equals(newSn)) {
            MmkvStore.putString(App.getInstance().getAppContext(), "sncode", newSn);
            if (DatabaseManager.getInstance().getDatabase() != null) {
                String currentPath = DatabaseManager.getInstance().getSqliteDatabase().getPath();
                Logger.info("dbPath:%s", currentPath);
                DatabaseManager.getInstance().close();
                String newPath = currentPath.replace(oldSn, newSn);
                // The database is closed before its file is renamed. Every occurrence of the old
                // SN in the path is replaced, so ".../ABC/data.db" with new SN "XYZ" becomes
                // ".../XYZ/data.db".
                new File(currentPath).renameTo(new File(newPath));
            }

            // Moves the photo folder for the old SN to the new SN's folder, if it exists.
            String savePath = StoragePaths.getAppRootDir() + "/photo" + File.separator + oldSn + File.separator;
            if (new File(savePath).exists()) {
                String toSavePath = StoragePaths.getAppRootDir() + "/photo" + File.separator + newSn + File.separator;
                new File(savePath).renameTo(new File(toSavePath));
            }
        }
    }

    public static void clearAllLoginData() {
        // Removing "isLogined" first makes later getLoginResultModel calls return null before the
        // in-memory cache is cleared.
        MmkvStore.remove("isLogined");
        MmkvStore.remove("accountNo");
        MmkvStore.remove("server_support_ice");
        LoginManager.clearLoginResult();
        VersionCache.getInstance().setCachedVersion(-1);
        AccountManager.getInstance().clearAccount();
        // The cached version is reset to -1 and the account is cleared before the database is
        // closed.
        DatabaseManager.getInstance().close();
        Logger.info("清除登录数据表操作");
    }
}
