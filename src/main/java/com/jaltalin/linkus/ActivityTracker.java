/*
 * Tracks every activity's lifecycle to decide when the app enters the foreground or background,
 * and reacts to each resume. A start/stop counter drives the foreground and background hooks. Each
 * resume records the current activity in a weak reference and may reopen the call screen when a
 * call is live. It also checks for a pending link, QR code or clipboard account to offer a switch,
 * and rotates logs and deletes downloaded packages. switchAccount logs in on the data-sync pool,
 * then handles the result code on the main thread; a system phone-state listener keeps a flag in
 * step with native calls.
 */
package com.jaltalin.linkus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.estech.emobile.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;
import com.jaltalin.linkus.business.call.CallContainerActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.common.util.sys.ReflectionUtil;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.ActivityInitializer;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.LoadingDialog;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.AccountManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.SleepManager;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.LoginResultModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ActivityTracker  implements Application.ActivityLifecycleCallbacks {
    /**
     * Ringing or off-hook sets the logged-in flag to true and idle sets it to false; only the
     * ringing state also posts a plain string event on the default EventBus.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String incomingNumber){
            Logger.info("PhoneStateListener onCallStateChanged state=%d, incomingNumber=%s", state, incomingNumber);
            if(state == TelephonyManager.CALL_STATE_RINGING
                    ||state == TelephonyManager.CALL_STATE_OFFHOOK){
                App.getInstance().setLoggedInFlag(true);
            }else {
                App.getInstance().setLoggedInFlag(false);
            }

            if(state == TelephonyManager.CALL_STATE_RINGING){
                EventBus.getDefault().post("系统来电");
            }
        }
    };

    /**
     * Runs on every onActivityCreated with the same listener instance; when the telephony service
     * is unavailable it returns without registering.
     */
    private void registerPhoneStateListener(){
        TelephonyManager telephonyManager = (TelephonyManager) App.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("Activity lifecycle: %s onCreated", activity.getLocalClassName());
        // Initialization and the debug flag run before the activity joins AppHelper's list, so the
        // list only ever holds activities that went through initActivity.
        ActivityInitializer.initActivity(activity);
        App.getInstance().setDebugFlagValue(true);
        AppHelper.addActivity(activity);
        registerPhoneStateListener();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info("Activity lifecycle: %s onDestroyed", activity.getLocalClassName());
        // Leaves AppHelper's list first, then marks the fragment manager's state as not saved.
        AppHelper.removeActivity(activity);

        markFragmentsNotSaved(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.info("Activity lifecycle: %s onPaused", activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {
        // The previous activity is read before setActivityRef replaces it, so jumpToCallIfNeeded
        // can compare the resumed activity with the one shown before.
        Activity lastActivity = App.getInstance().getCurrentActivity();
        jumpToCallIfNeeded(activity, lastActivity);
        App.getInstance().setActivityRef(new WeakReference<>(activity));

        Logger.info("Activity lifecycle: %s onResumed", activity.getLocalClassName());
        // Runs on each resume, so a link or clipboard account is offered again whenever the user
        // comes back to a non-login screen.
        checkLoginRedirect(activity);
        rotateLogFiles();
        // Notifications are cleared only when DeviceUtils.isActivityUsable reports false for the
        // resumed activity.
        if(!DeviceUtils.isActivityUsable(activity)) {
            NotificationHelper.cancelAllNotifications(activity);
        }
        // Skipped in offline mode; otherwise the chatting account is set to "all" with no session
        // type.
        if(!App.getInstance().isOfflineMode()) {
            NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        }
        SleepManager.getInstance().wake(activity);
        AudioManager audioManager = (AudioManager) App.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null) {
            Logger.info("onActivityResumed speakerOn:" + audioManager.isSpeakerphoneOn()+" mode:"+audioManager.getMode());
        }
    }

    /**
     * Started minus stopped activities; the 0→1 step runs the foreground work and the 1→0 step
     * runs the background work. Example: A starts (0→1, foreground), B starts (1→2), A stops (2→1,
     * nothing), B stops (1→0, background).
     */
    private int activityStartCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.info("Activity lifecycle: %s onStarted", activity.getLocalClassName());
        // Uses <= 0 rather than == 0, so a count that has gone negative still triggers the
        // foreground work on the next start.
        if(activityStartCount <= 0) {
            Logger.info("app在前台");
            AppSdk.appInForegroundNew();
            AppSdk.registerSipHandler();
            App.getInstance().setActiveFlag(false);
        }

        activityStartCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info("Activity lifecycle: %s onStopped", activity.getLocalClassName());
        activityStartCount--;
        if(activityStartCount <= 0) {
            Logger.info("app在后台");
            // With a call still up, a call notification replaces the hidden call screen.
            if(InCallManager.getInstance().hasCalls()) {
                InCallManager.getInstance().makeNewCallNotification(activity, false);
            }
            NoDisturbConfig noDisturbConfig = NIMClient.getService(MixPushService.class).getPushNoDisturbConfig();
            // showPush is true only when a no-disturb config exists and is open.
            boolean showPush = noDisturbConfig != null && noDisturbConfig.isOpen();
            String syncStatus = MmkvStore.getString(activity, "syncStatus", "BEGIN_SYNC");
            // The chatting account is set to none only when no-disturb is off and the stored sync
            // status is "SYNC_COMPLETED"; the default "BEGIN_SYNC" leaves it unchanged.
            if(!showPush && "SYNC_COMPLETED".equals(syncStatus)) {
                NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
            }
            SleepManager.getInstance().scheduleSleep();
            AppSdk.appInBackground();
            App.getInstance().setActiveFlag(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {

    }

    private void jumpToCallIfNeeded(Activity activity, Activity lastActivity) {
        // The check runs as a FutureTask on the call-task pool; the finally block removes the
        // first queued call task even when the check throws.
        FutureTask future = new FutureTask(() -> {
            try {
                LinkedList<InCallModel> inCallModels = InCallManager.getInstance().getInCallModels();
                // A call counts when the list is non-empty and either its first entry has no
                // conference id or a conference is current. Example: first entry with conference
                // id "12" and no current conference gives false, so no jump.
                boolean isCall = CollectionUtils.isNotEmpty(inCallModels) && (TextUtils.isEmpty(inCallModels.getFirst().getConfId()) || ConferenceManager.getInstance().getCurrentConference() != null);
                boolean isCurrentActivity = activity instanceof CallContainerActivity;
                boolean isLastActivity = lastActivity instanceof CallContainerActivity;
                Logger.info("jump2Call incall:%b, currIsCallActivity:%b, lastIsCallActivity:%b", isCall, isCurrentActivity, isLastActivity);
                if(isCall) {
                    // The call screen is started only if neither the resumed nor the previous
                    // activity is CallContainerActivity, so returning from the call screen does
                    // not reopen it.
                    if(!isCurrentActivity && !isLastActivity) {
                        InCallManager.getInstance().startCallActivity(activity, null);
                    }
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "onActivityResumed");
            }finally {
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitCallTask(future);
    }

    /**
     * Shows a loading dialog, logs in with the given account on the data-sync pool in
     * doInBackground, then handles the result code in onPostExecute on the main thread.
     */
    private void switchAccount(Activity activity, AccountModel account) {
        LoadingDialog loadingDialog = new LoadingDialog(activity, 1, R.string.login_switch_account, true);
        new AsyncTaskCompat<Void, Void, LoginResultModel>() {

            @Override
            protected void onPreExecute() {
                loadingDialog.show();
            }

            @Override
            protected void onPostExecute(LoginResultModel resultModel) {
                // The dialog is dismissed only while the activity is still alive; the result is
                // handled either way.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    loadingDialog.dismiss();
                }

                // A null result covers both a failed login and an exception in doInBackground; in
                // either case only the session flag is cleared.
                if(resultModel == null || activity == null) {
                    LoginManager.setSessionFlag(false);
                    return;
                }

                // Codes handled: 0 switches and goes to the main screen, 408 is an expired code,
                // 409 leads to setting a password, and any other value offers a retry.
                int ret = resultModel.getRet();
                Logger.info("登陆后切换Login result=%d", ret);
                if (ret == 0) {
                    // switch success
                    if (EditionConfig.isLoginAllowed(resultModel)) {
                        // When this check returns true the method stops here without updating the
                        // hot standby, saving the account or navigating.
                        if (LoginManager.isPrivacyPolicyAgreed(resultModel.getShowPrivacyPolicy())) {
                            return;
                        }

                        LoginManager.updateHotStandby(resultModel.getOldSn(), resultModel.getSn());
                        // update account info
                        AccountManager.getInstance().saveAccountReplacingSn(activity, account, resultModel.getOldSn(), resultModel.getSn());
                        ToastUtils.showTopToastResId(R.string.login_tip_switch_success);

                        // Every activity except the main one is finished before MainActivity is
                        // started.
                        AppHelper.finishActivitiesExceptMain();
                        // go to main view
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                    }
                } else if (ret == 408) {
                    LoginManager.setSessionFlag(false);
                    // code expired
                    String tip = Objects.equals("qrcode", account.getType()) ? activity.getString(R.string.login_tip_qr_used_expired) : activity.getString(R.string.login_tip_link_used_expired);
                    LoginManager.showTipDialog(activity, tip);
                } else if (ret == 409) {
                    LoginManager.setSessionFlag(false);
                    LoginManager.dismissDialogs(activity);
                    LoginManager.updateHotStandby(resultModel.getOldSn(), resultModel.getSn());
                    AccountManager.getInstance().saveAccountReplacingSn(activity, account, resultModel.getOldSn(), resultModel.getSn());
                    LoginManager.openSettingPassword(activity, resultModel);
                }else {
                    LoginManager.setSessionFlag(false);
                    String tip = activity.getString(R.string.login_tip_switch);
                    // Confirming the dialog calls switchAccount again with the same account, so
                    // each retry is one more full login attempt.
                    LoginManager.showConfirmDialog(activity, tip, (dialogInterface, i) -> switchAccount(activity, account));
                }
            }

            @Override
            protected LoginResultModel doInBackground(Void... voids) {
                LoginResultModel loginResponse = null;
                try {
                    // network type
                    int network = NetworkUtil2.getNetworkType(activity);
                    int defaultPort = EditionConfig.getPort();
                    // login account
                    String userName = account.getLoginName();
                    String pswd = account.getPassword();
                    String localAddress = account.getLocalAddress();
                    // An empty port string falls back to the edition's default port. A non-numeric
                    // port makes parseInt throw; the catch logs it and null is returned, so
                    // onPostExecute only clears the session flag.
                    int localPort = defaultPort;
                    if(!TextUtils.isEmpty(account.getLocalPort())) {
                        localPort = Integer.parseInt(account.getLocalPort());
                    }
                    String remoteAddress = account.getRemoteAddress();
                    int remotePort = defaultPort;
                    if(!TextUtils.isEmpty(account.getRemotePort())) {
                        remotePort = Integer.parseInt(account.getRemotePort());
                    }
                    String pbxIdentity = account.getPbxidentify();
                    LoginManager.setSessionFlag(true);
                    // login
                    FirebaseAnalytics.getInstance(App.getInstance().getAppContext()).logEvent("ad_link_loginSure", null);
                    loginResponse = AppSdk.loginByOtherAccountBlock(userName, pswd, localAddress, localPort, remoteAddress, remotePort, pbxIdentity, network, account.getType());
                    // On success the heavy steps run here in the background. They unregister the
                    // old SIP stack, store the login, post StatusHolder(1), register the SIP
                    // handler, update IM info when an IM status is present and refresh from the
                    // server. onPostExecute then only saves the account and navigates.
                    if (loginResponse != null && loginResponse.getRet() == 0) {
                        Logger.info("LoginResultModel===" + "Registername:" + loginResponse.getRegistername() + " SipAddress:" + loginResponse.getSipAddress() + " Sipport:" + loginResponse.getSipport() + " Sipmappingport:" + loginResponse.getSipmappingport() + " Transport:" + loginResponse.getTransport() + " Strp:" + loginResponse.getStrp());
                        AppSdk3.unRegisterPjsuaSip();
                        LoginManager.dismissDialogs(activity);
                        LoginManager.onLoginSuccess(activity, loginResponse, account);
                        EventBus.getDefault().post(new StatusHolder(1));
                        AppSdk.registerSipHandler(0);
                        LoginManager.setSessionFlag(false);
                        if(!TextUtils.isEmpty(loginResponse.getImStatus())) {
                            ImCache.updateImInfoModel(loginResponse);
                        }
                        LoginManager.updateFromServer(activity);
                    }
                } catch (Exception e) {
                    Logger.error(e, "switchLogin");
                } finally {
                    // Always removes the first queued data-sync task, whether the login succeeded,
                    // failed or threw.
                    ThreadPoolManager.getInstance().removeFirstDataSyncTask();
                }
                return loginResponse;
            }

        }.executeOnExecutor2(ThreadPoolManager.getInstance().getDataSyncPool());
    }

    /**
     * Deletes only top-level files of the app root directory whose path ends with "apk" or "zip";
     * subdirectories are neither entered nor deleted.
     */
    private void deleteDownloadedPackages() {
        String filePath = StoragePaths.getAppRootDir();

        if (filePath == null) {
            Logger.info("listFileToDeleteDownApk filePath = null");
            return;
        }

        File downloadFolder = new File(filePath);

        if (!downloadFolder.exists()) {
            return;
        }

        // listFiles returns null when the path is not a directory or cannot be read, which the
        // next check treats like an empty folder.
        File[] filesArray = downloadFolder.listFiles();

        if (filesArray == null || filesArray.length == 0) {
            return;
        }

        for (File file : filesArray) {

            if (!file.isDirectory()) {
                String abc = file.getAbsolutePath();

                if (abc.endsWith("apk")) {
                    file.delete();
                }

                if (abc.endsWith("zip")) {
                    file.delete();
                }

            }
        }

    }


    private void rotateLogFiles(){
         // Called on every resume; each file is checked against its own limit and renamed to a
         // fixed copy name when it exceeds it.
         String logPath = StoragePaths.getAppRootDir()+"/log";
         // crash.txt is renamed above 5 KiB (5 × 1024 = 5,120 bytes), and sys.log is renamed when
         // its own size exceeds 5 MiB (5 × 1024 × 1024 = 5,242,880 bytes).
         long fileSize =FileUtils.calculateSize(logPath+"/crash.txt");
         if(fileSize > 5L*1024L){
             File f = new File(logPath+"/crash.txt");
             f.renameTo(new File(logPath+"/crash_copy.txt"));
         }
         if(FileUtils.calculateSize(logPath+"/sys.log") > 1024L *1024L*5L){
             File f = new File(logPath+"/sys.log");
             f.renameTo(new File(logPath+"/sys_copy.log"));
         }

        // Package cleanup rides on the log rotation, so it also runs on every resume.
        deleteDownloadedPackages();
     }
    private void markFragmentsNotSaved(Activity activity) {
        // FragmentActivity uses the androidx FragmentManager, other activities the platform one
        if (activity instanceof FragmentActivity) {
            // noteStateNotSaved is called through ReflectionUtil on the androidx or platform
            // fragment manager after the activity is destroyed.
            Object fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            ReflectionUtil.invokeMethod(fragmentManager, "noteStateNotSaved", null);
        } else {
            Object fragmentManager = activity.getFragmentManager();
            ReflectionUtil.invokeMethod(fragmentManager, "noteStateNotSaved", null);
        }
    }



    private void checkLoginRedirect(Activity activity) {
        String className = activity.getClass().getName();
        // No switch is offered on the welcome or login screen or while any call exists.
        if (Objects.equals(className, "com.jaltalin.linkus.business.WelcomeActivity")
                || Objects.equals(className, "com.jaltalin.linkus.business.LoginActivity")
                || InCallManager.getInstance().hasCalls()) {
            return;
        }
        // A stored last message (link or QR content) is parsed at once. Otherwise the clipboard
        // read is posted to the decor view, so it runs later on the UI thread instead of inside
        // onResume.
        if (!TextUtils.isEmpty(LoginManager.getLastMessage())) {
            AccountModel accountFromIntent = LoginManager.parseQrCode((Context) activity, LoginManager.getLastMessage());
            showSwitchAccountDialog(activity, accountFromIntent);
        } else {
            activity.getWindow().getDecorView().post(() -> {
                AccountModel account = LoginManager.getAccountFromClipboard(activity);
                showSwitchAccountDialog(activity, account);
            });
        }
    }

    private void showSwitchAccountDialog(Activity activity, AccountModel account) {
        // A null account, from a failed parse or an empty clipboard, ends here without any dialog.
        if(account != null) {
            Logger.debug("switchLogin:"+account.toString());
            // In the private edition the PBX identity is overwritten with the remote address
            // before comparing or logging in.
            if(EditionConfig.isPrivateEdition()) {
                account.setPbxidentify(account.getRemoteAddress());
            }

            // The same account gets a simple confirm dialog; a different account gets the
            // login-info dialog. Both lead to switchAccount.
            if(AccountManager.getInstance().isSameAccount(account)) {
                String tips = activity.getString(R.string.login_tip_switch_link_same);
                LoginManager.showConfirmDialog(activity, tips, (dialogInterface, i) -> switchAccount(activity, account));
            } else {
                LoginManager.showLoginInfoDialog(activity, account, view -> {
                    switchAccount(activity, account);
                }, null);
            }
        }
    }
}
