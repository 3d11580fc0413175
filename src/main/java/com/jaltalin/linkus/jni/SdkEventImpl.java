/*
 * Handles the event callbacks declared by SdkEventInterface, turning each into local state
 * changes, logouts, resyncs or EventBus posts. Logout-type events run on the calling thread: they
 * cast the Object argument to Context, build a localized reason and pass it to
 * LoginManager.logout. Other events wrap their work in a FutureTask submitted to one of four
 * ThreadPoolManager queues (SDK, data sync, call, connect). Every such task reports exceptions
 * through StoragePaths.reportCrash and, in a finally block, removes the first entry of the same
 * queue it was submitted to. Many handlers read the cached LoginResultModel, change one field and
 * save it back, and doExtContactDataInfo keeps batch state in static fields shared across calls.
 */
package com.jaltalin.linkus.jni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.xdandroid.hellodaemon.DaemonEnv;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.GdPrActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.LinkedIdCache;
import com.jaltalin.linkus.extension.PresenceManager;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.extension.SettingConfManager;
import com.jaltalin.linkus.extension.VersionCache;
import com.jaltalin.linkus.extension.VoiceMailManager;
import com.jaltalin.linkus.callstate.handler.CallFinishHandler;
import com.jaltalin.linkus.holder.CallInfo;
import com.jaltalin.linkus.holder.ConferenceStatusEvent;
import com.jaltalin.linkus.holder.ConnectionChangeEvent;
import com.jaltalin.linkus.holder.FlagHolder;
import com.jaltalin.linkus.holder.IntArgHolder;
import com.jaltalin.linkus.holder.PresenceChangeEvent;
import com.jaltalin.linkus.holder.StringArgHolder;
import com.jaltalin.linkus.holder.TypeHolder;
import com.jaltalin.linkus.holder.ValueHolder;
import com.jaltalin.linkus.holder.ViewRecordEvent;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.callState.model.CallEventModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.manager.contacts.PhoneBookSyncManager;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.PresenceModel;
import com.jaltalin.linkus.model.RegisterModel;
import com.jaltalin.linkus.model.SettingConfModel;
import com.jaltalin.linkus.model.VersionModel;
import com.jaltalin.linkus.push.SystemNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

public class SdkEventImpl implements SdkEventInterface {

    /**
     * File name appended as is to the app root directory string in doLoginInfoIllegal; the
     * resulting file is only checked for existence and logged.
     */
    private static final String USER_SESSION = "user.session";
    /**
     * Event codes matched in doSdkEventCode. The three contacts codes here, like the three
     * phonebook codes below, are handled only when eventType is 1, on the data-sync queue.
     */
    public static final int P_EVENT_COMPANY_CONTACTS_CHANGE = 20062;
    public static final int P_EVENT_PERSONAL_CONTACTS_CHANGE = 20063;
    public static final int P_EVENT_CONTACTS_PERMISSIONS_CHANGE = 20064;
    /**
     * These three codes and the two below are matched only when eventType is 0: the
     * recording-control code is queued on the SDK queue, and the other four log the user out at
     * once on the caller's thread.
     */
    public static final int P_EVENT_RECORDING_CONTROL = 20047;  // 通话录音
    public static final int P_EVENT_LICENSE_EXPIRE = 20093;  // 激活账号过期提醒
    public static final int P_EVENT_COUNTRY_IP_LIMIT = 20083;  // 网络环境检测
    public static final int EVENT_P_RAS_SERVER_DISABLED = 4011;  // 服务器禁用
    public static final int EVENT_P_RAS_SERVER_EXPIRED = 4012;  // 服务器过期

    /**
     * Matched only when eventType is 1; the license-status code is the only one of these three
     * whose case reads the obj argument, as a JSON string.
     */
    public static final int P_EVENT_PHONEBOOK_CHANGE = 20100;  // 电话簿有更新
    public static final int P_EVENT_PHONEBOOK_REL_CHANGE = 20101;  // 电话簿关系更新
    public static final int P_EVENT_PHONEBOOK_LICENSE_STATUS = 21003;  // 电话簿license有更新



    /**
     * SIP 账号信息更改，重新注册
     */
    @Override
    public void doSipPasswordChange(Object object, String server, String port, String transport, String codec, String codec_list, String sipUser, String sipPassword, int sipPort, int srtpMode) {
        // The caller returns at once and the work runs later on the SDK queue; the finally block
        // frees this task's queue slot even when registration throws.
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===================doSipPasswordChange=================");
                // Resetting the register time to 0 before registerSipHandler is the same step
                // doReconnectSuccess takes when the RegisterModel hash changes, and here it
                // happens even when no SIP info is updated.
                NetworkUtils.setRegisterTime(0L);
                // An empty port means the stored SIP settings are kept as they are and only
                // re-registration follows.
                if (!TextUtils.isEmpty(port)) {
                    LoginManager.updateSipInfo(port, transport, codec, codec_list, sipUser, sipPort, srtpMode);
                }
                AppSdk.registerSipHandler();
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doSipPasswordChange");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 登录信息非法
     */
    @Override
    public void doLoginInfoIllegal(Object object) {
        // Runs synchronously on the caller's thread; the Object argument must be a Context, since
        // it is cast without a check.
        Logger.info("===================doLoginInfoIllegal=================");
        Context context = (Context) object;
        String projectPath = StoragePaths.getAppRootDir();
        Logger.info("projectPath==" + projectPath);
        // The session file check only writes a log line; logout follows whether or not the file
        // exists and whether or not the root dir is empty.
        if (!TextUtils.isEmpty(projectPath)) {
            File file = new File(projectPath + USER_SESSION);
            if (!file.exists()) {
                Logger.info("session 文件不存在");
            }
        }
        // The reason string is formatted with the literal argument "1".
        LoginManager.logout(context.getString(R.string.login_tip_loginfailed, "1"));
    }

    /**
     * 登录方式改变
     */
    @Override
    public void doLoginModeChanged(Object obj) {
        Logger.info("===========doLoginModeChanged===========");
        // Same cast-and-logout pattern as doLoginInfoIllegal with a different reason string;
        // nothing is queued.
        Context context = (Context) obj;
        LoginManager.logout(context.getString(R.string.login_tip_loginmode));
    }

    /**
     * 密码被修改
     */
    @Override
    public void doModifyPassword(Object object) {
        Logger.info("===========doModifyPassword===========");
        Context context = (Context) object;
        LoginManager.logout(context.getString(R.string.login_tip_passwordchanged));
    }

    /**
     * 重连成功
     */
    @Override
    public void doReconnectSuccess(Object obj, LoginResultModel oLoginResult) {
        Logger.info("=================doReconnectSuccess===================");
        // A result without a SIP password is ignored entirely: the connection flag, the
        // ConnectionChangeEvent and the background flag are left untouched.
        if (oLoginResult == null || TextUtils.isEmpty(oLoginResult.getSippasswd())) {
            return;
        }
        // These three steps run on the caller's thread before anything is queued, so subscribers
        // see the reconnect even if the data-sync task below later fails.
        NetworkUtils.setConnected(true);
        EventBus.getDefault().postSticky(new ConnectionChangeEvent());
        App.getInstance().setBackgroundFlagValue(false);
        Context context = (Context) obj;
        // The rest runs on the data-sync queue, the queue that doConnectInterrupted clears with
        // cancelDataSyncTasks.
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("doReconnectSuccess transport=%s nameDisplayFmt=%s",
                        oLoginResult.getTransport(), oLoginResult.getNameDisplayFmt());
                // Nothing below runs when no user is logged in; the task then only frees its queue
                // slot.
                if (LoginManager.isLogined()) {
                    LoginResultModel loginResult = null;
                    try {
                        // loginResult is the cached copy from before this reconnect and
                        // oLoginResult is the one just received. If reading the cache fails the
                        // user is logged out, and the early return still runs the outer finally
                        // block.
                        loginResult = LoginManager.getLoginResultModel();
                    } catch (Exception e) {
                        StoragePaths.reportCrash(e, "doReconnectSuccess loginCache");
                        LoginManager.logout(context.getString(R.string.sip_unknown));
                        return null;
                    }
                    // Server switch check: oldSn, the cached sn and the new sn must all be
                    // non-empty and the cached sn must differ from the new sn. For example cached
                    // "A1", new "B2" and oldSn "A1" call updateHotStandby("A1", "B2") and store
                    // "B2" under sncode.
                    if (!TextUtils.isEmpty(oLoginResult.getOldSn()) && loginResult != null && !TextUtils.isEmpty(loginResult.getSn()) && !TextUtils.isEmpty(oLoginResult.getSn()) && !loginResult.getSn().equals(oLoginResult.getSn())) {
                        LoginManager.updateHotStandby(loginResult.getSn(), oLoginResult.getSn());
                        MmkvStore.putString(context, "sncode", oLoginResult.getSn());
                        String pbxIdentify = MmkvStore.getString(context, "pxb_identify", "");
                        if (!TextUtils.isEmpty(pbxIdentify)) {
                            // Each occurrence of oldSn in the stored identity string is replaced
                            // by the new sn, e.g. "x-A1" becomes "x-B2"; an empty stored value is
                            // left as is.
                            String newPbxIdentify = pbxIdentify.replace(oLoginResult.getOldSn(), oLoginResult.getSn());
                            Logger.info("doReconnectSuccess pbxIdentify=%s newPbxIdentify=%s oldSn=%s sn=%s", pbxIdentify, newPbxIdentify, oLoginResult.getOldSn(), oLoginResult.getSn());
                            MmkvStore.putString(context, "pxb_identify", newPbxIdentify);
                        }

                        // 热备 clear cache
                        LinkedIdCache.getInstance().clearCache();
                    }
                    // IM info is updated only when a non-empty IM status was received and a cached
                    // result exists; synchronizeImInfo gets the cached status as old and the
                    // received one as new.
                    if (!TextUtils.isEmpty(oLoginResult.getImStatus()) && loginResult != null) {
                        ImCache.updateImInfoModel(oLoginResult);
                        ImCache.synchronizeImInfo(loginResult.getImStatus(), oLoginResult.getImStatus());
                    }
                    // Called on every logged-in reconnect, before the change check, with the
                    // received result first and the cached one, possibly null, second.
                    LoginManager.onLoginResultChanged(context, oLoginResult, loginResult);
                    int newHashCode = oLoginResult.hashCode();
                    // With no cache the old hash is 0, so the received result is saved unless its
                    // own hash is also 0.
                    int oldHashCode = loginResult != null ? loginResult.hashCode() : 0;
                    if (newHashCode != oldHashCode) {
                        Logger.debug("doReconnectSuccess update:" + oLoginResult.toString());
                        // A non-empty cached codec replaces the received codec before saving, so
                        // the stored codec keeps the cached value across reconnects. This copy
                        // happens after the hash comparison and so has no effect on whether a save
                        // occurs.
                        if (loginResult != null && !TextUtils.isEmpty(loginResult.getCodec())) {
                            oLoginResult.setCodec(loginResult.getCodec());
                        }
                        // ViewRecordEvent is posted sticky only when the view-record value
                        // changed; a null cache counts as a null old value, so any non-null
                        // received value fires it.
                        if(!Objects.equals(loginResult != null ? loginResult.getViewRecord() : null, oLoginResult.getViewRecord())) {
                            EventBus.getDefault().postSticky(new ViewRecordEvent());
                        }
                        LoginManager.saveLoginResult(oLoginResult);
                    }
                    // GdPrActivity is started with arguments 1 and false only when both
                    // EditionConfig.isLoginAllowed and isPrivacyPolicyAgreed return true.
                    if (EditionConfig.isLoginAllowed(oLoginResult) && LoginManager.isPrivacyPolicyAgreed(oLoginResult.getShowPrivacyPolicy())) {
                        GdPrActivity.startWithData(context, 1, false, oLoginResult);
                    }
                    AppSdk.appInForegroundNew();
                    
                    // A RegisterModel is built from each result and the two are compared by hash;
                    // a difference resets the register time to 0 before registerSipHandler below.
                    // With no cache this reset is skipped.
                    if(loginResult != null){
                        RegisterModel oldModel = new RegisterModel(loginResult);
                        RegisterModel newModel = new RegisterModel(oLoginResult);
                        if (oldModel.hashCode() != newModel.hashCode()) {
                            NetworkUtils.setRegisterTime(0L);
                        }
                    }
                    LoginManager.checkIceChange();
                    // Registration runs after checkIceChange on every logged-in reconnect, whether
                    // or not any field changed.
                    AppSdk.registerSipHandler();
                    // The log prints the negation of the session flag; updateFromServer runs only
                    // when that flag is false.
                    Logger.info("LoginCache.isSwitching == " + !LoginManager.getSessionFlag());
                    if (!LoginManager.getSessionFlag()) {
                        LoginManager.updateFromServer(context);
                    }
                    // A non-empty last CDR id can end a matching call still held locally; see
                    // hangupLastCall.
                    if (!TextUtils.isEmpty(oLoginResult.getLastCdrId())) {
                        Logger.info("doReconnectSuccess lastCdrId = " + oLoginResult.getLastCdrId());
                        hangupLastCall(oLoginResult, context);
                    }

                    // Push mode is updated as a separate task on the connect queue, and only when
                    // an activity is current at this point.
                    if (App.getInstance().getCurrentActivity() != null) {
                        FutureTask<Object> futureTask1 = new FutureTask<>(() -> {
                            try {
                                AppHelper.updatePushMode(App.getInstance().getCurrentActivity());
                            } catch (Exception e) {
                                StoragePaths.reportCrash(e, "doReconnectSuccess initPushImpl");
                            } finally {
                                ThreadPoolManager.getInstance().removeFirstConnectTask();
                            }
                            return null;
                        });
                        ThreadPoolManager.getInstance().submitConnectTask(futureTask1);
                    }
                    // Record status is synced last, after registration and the optional server
                    // update.
                    InCallManager.getInstance().syncRecordStatus();
                }
            } catch (Exception e) {
                // Any failure in the logged-in path sets the call-log sync status to 1 and posts
                // TypeHolder(1) before the crash is reported.
                CallLogManager.getInstance().setSyncStatus(1);
                EventBus.getDefault().post(new TypeHolder(1));
                StoragePaths.reportCrash(e, "doReconnectSuccess");
            } finally {
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitDataSyncTask(futureTask);
    }

    /**
     * Only the first call in the in-call list is checked. It is hung up when its call type is 0
     * and its linked id equals the last CDR id; e.g. lastCdrId "L7" with a first call of type 0
     * and linkedId "L7" hangs that call up, while type 1 or linkedId "L8" leaves it. getLastCdrId
     * must be non-null, since equals is called on it.
     */
    private void hangupLastCall(LoginResultModel loginResult, Context context) {
        if (InCallManager.getInstance().hasCalls()) {
            InCallModel inCall = InCallManager.getInstance().getInCallModels().getFirst();
            if (inCall.getCallType() == 0 && loginResult.getLastCdrId().equals(inCall.getLinkedId())) {
                InCallManager.getInstance().hangUpCallById(inCall.getCallId(), context);
            }
        }
    }

    /**
     * Cdr通知更新
     */
    @Override
    public void doCdr() {
        Logger.info("==============doCdr==================");
        // Not queued: syncCdrFromServerDefault is called directly on the caller's thread.
        CallLogManager.getInstance().syncCdrFromServerDefault();
    }

    /**
     * 连接中断
     */
    @Override
    public void doConnectInterrupted(Object object) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            Logger.info("===============doConnectInterrupted=================");
            try {
                Context context = (Context) object;
                // Order: the sticky ConnectionChangeEvent, then connected set to false, then
                // pending data-sync tasks such as the one doReconnectSuccess queues are cancelled,
                // and last the keep-alive notification is refreshed with the current network and
                // background state.
                EventBus.getDefault().postSticky(new ConnectionChangeEvent());
                NetworkUtils.setConnected(false);
                ThreadPoolManager.getInstance().cancelDataSyncTasks();
                NotificationHelper.updateKeepAliveNotification(context, DaemonEnv.c(), NetworkUtil2.isNetworkAvailable(context), AppHelper.isInBackground());
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doConnectInterrupted");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 邮箱地址已更改。
     */
    @Override
    public void doLoginEmailChanged(Object object) {
        Logger.info("===========doLoginEmailChanged===========");
        Context context = (Context) object;
        LoginManager.logout(context.getString(R.string.login_tip_username_change));
    }

    /**
     * 分机被锁定
     */
    @Override
    public void doExtensionLock(Object object) {
        Logger.info("===================doExtensionLock=================");
        Context context = (Context) object;
        LoginManager.logout(context.getString(R.string.login_tip_locked));
    }

    /**
     * voice mail状态
     */
    @Override
    public void doVoiceMailStatus(Object object, String status, String boxuser, String msgid, int voiceCount, String fromCaller, String callName) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===================doVoicemailStatus=================");
                Logger.info("doVoicemailStatus   status==" + status + "  boxuser==" + boxuser + "  msgid==" + msgid + "  unReadCount=="
                        + voiceCount + " fromCaller==" + fromCaller + " callName==" + callName);
                Context context = (Context) object;
                // A negative count skips the save but is still posted in the IntArgHolder below.
                if (voiceCount >= 0) {
                    VoiceMailManager.getInstance().saveUnreadCount(context, voiceCount);
                }
                // isLogined must be true for any notification, whatever the cached result holds.
                LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
                if (LoginManager.isLogined() && isShowVoiceMailNotification(status, context, loginResultModel)) {
                    String savePhoto;
                    // Title choice: no caller gives the localized new-voicemail string, otherwise
                    // the caller's display name. If callName contains that text the whole callName
                    // is used instead, e.g. display name "Ann" with callName "Ann Lee" gives "Ann
                    // Lee".
                    if(TextUtils.isEmpty(fromCaller)){
                        savePhoto = context.getString(R.string.voicemail_new_voicemail);
                    }else{
                        savePhoto = AppHelper.getCallerDisplayName(fromCaller);
                    }

                    if (callName.contains(savePhoto)) {
                        savePhoto = callName;
                    }
                    // The literal "New Voicemail" is passed as the second argument and the chosen
                    // name as the third.
                    new SystemNotifier().showVoicemailNotification(context, "New Voicemail", savePhoto);
                }
                // The loading flag is set and the count posted on every event, whether or not a
                // notification was shown.
                VoiceMailManager.getInstance().setLoading(true);
                EventBus.getDefault().post(new IntArgHolder(voiceCount));
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doVoicemailStatus");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /*
     * 是否展示语音消息通知
     */
    private boolean isShowVoiceMailNotification(String status, Context context, LoginResultModel loginResultModel) {
        // Requires all of status "add", a supported version, the app in background and multi-call
        // enabled, plus either DeviceUtils reporting the app not in the foreground (checked with
        // the debug flag) or a locked screen. E.g. status "delete" never notifies, and "add" while
        // foreground and unlocked does not either.
        return (status.equals("add")
                && LoginManager.isVersionSupported(loginResultModel)
                && AppHelper.isInBackground()
                && AppHelper.isMultiCallEnabled())
                && (!DeviceUtils.isForeground(context, App.getInstance().isDebugFlag())
                    || DeviceUtils.isScreenLocked(context));
    }


    /**
     * 会议室成员状态变化
     */
    @Override
    public void doConferenceStatusChange(Object object, String confId, String number, int status) {
        // Conference events go to the call queue, not the SDK queue.
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===============doConferenceStatusChange=================");
                Logger.info("doConferenceStatusChange  会议室状态     confid==" + confId + "  number==" + number + "  status==" + status + "  (status: 0.响铃 1.进入会议室 2.离开会议室 3.静音 4.取消静音 5.未接来电通知 6.异常掉线通知)");
                // The manager is updated before the event is posted, so subscribers that read
                // ConferenceManager on delivery see the new status. Per the log text, status 0 is
                // ringing, 1 joined, 2 left, 3 muted, 4 unmuted, 5 a missed-call notice and 6 an
                // abnormal drop.
                ConferenceManager.getInstance().updateMemberStatus(confId, number, status);
                EventBus.getDefault().post(new ConferenceStatusEvent(confId, number, status));
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doConferenceStatusChange");
            } finally {
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitCallTask(futureTask);
    }

    /**
     * 分机专属cdr 更新接口
     */
    @Override
    public void doPCdr(String extNum) {
        Logger.info("==============doPCdr==================");
        // Runs synchronously with no catch, so malformed JSON or a missing personal_cdr object
        // throws to the caller. For {"personal_cdr":{"timestamp":1700}} the sync gets 1700; a
        // missing timestamp gives 0 through getIntValue.
        JSONObject result = JSON.parseObject(extNum);
        JSONObject personalCdr = result.getJSONObject("personal_cdr");
        int type = personalCdr.getIntValue("timestamp");
        CallLogManager.getInstance().syncCdrFromServer(type);
    }

    /**
     * LicenseServer 过期
     */
    @Override
    public void doLcsServerExpired(Object object) {
        Logger.info("===============doLcsServerExpired=================");
        Context context = (Context) object;
        // The default edition uses its own message; other editions format the generic message with
        // the app name.
        LoginManager.logout(EditionConfig.isDefaultEdition() ?
                        context.getString(R.string.login_tip_lcs_expired_esi) :
                        context.getString(R.string.login_tip_lcs_expired, context.getString(R.string.app_name)));
    }

    /**
     * LicenseServer 服务禁用
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void doLcsServerDisabled(Object object) {
        Logger.info("===============doLcsServerDisabled=================");
        Context context = (Context) object;
        String appName = context.getString(R.string.app_name);
        LoginManager.logout(EditionConfig.isDefaultEdition() ?
                context.getString(R.string.login_tip_lcs_stopped_esi) :
                context.getString(R.string.login_tip_lcs_stopped, appName));
    }

    /**
     * LicenseServer 不在有效时间段内
     */
    @Override
    public void doLcsReqNotStdTime(Object object) {
        Logger.info("===============doLcsReqNotStdTime=================");
        Context context = (Context) object;
        LoginManager.logout(context.getString(R.string.login_tip_lcs_time));
    }

    /**
     * 用户被踢
     */
    @Override
    public void doUserRelogin(Object object) {
        Logger.info("=============doUserRelogin====================");
        Context context = (Context) object;
        LoginManager.logout(context.getString(R.string.login_tip_abnormallogin));
    }

    /**
     * LicenseServer 无登录权限
     */
    @Override
    public void doNoLoginPermission(Object object) {
        Logger.info("===========doNoLoginPermission===========");
        Context context = (Context) object;
        String appName = context.getString(R.string.app_name);
        // For a Chinese default locale the second format argument is empty; for any other language
        // it is the app name again, e.g. English passes (appName, appName).
        LoginManager.logout(Locale.getDefault().getLanguage().equals(new Locale("zh").getLanguage())? context.getString(R.string.login_tip_forbidden, appName, ""): context.getString(R.string.login_tip_forbidden, appName, appName));
    }

    /**
     * IM 状态变化
     */
    @Override
    public void doImStatusChanged(Object obj, String strImStatus) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("========================doImStatusChanged=======================");
                Logger.info("doImStatusChanged imStatus:" + strImStatus);

                // The old IM status comes from VersionCache, not from the cached login result, and
                // stays "" when no version model is cached.
                VersionModel versionModel = VersionCache.getInstance().getVersionModel();
                Context context = (Context) obj;
                String oldImStatus = "";
                if (versionModel != null) {
                    oldImStatus = versionModel.getImStatus();
                }
                LoginResultModel loginResult = LoginManager.getLoginResultModel();
                if (loginResult != null) {
                    // Only when isPSeriesLogin() is true is the new status written into the login
                    // result and saved; syncImInfo runs for any cached result.
                    if (LoginManager.isPSeriesLogin()) {
                        loginResult.setImStatus(strImStatus);
                        LoginManager.saveLoginResult(loginResult);
                    }
                    LoginManager.syncImInfo((Context) obj);
                }

                ImCache.synchronizeImInfo(oldImStatus, strImStatus);
                // After syncing, the IM session follows isShowIm: logged out when false, logged in
                // with argument 0 when true.
                if (!ImCache.isShowIm()) {
                    ImCache.logoutIm(context);
                } else {
                    ImCache.loginIm(context, 0);
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doImStatusChanged");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 来电时注册 SIP
     */
    @Override
    public void doIncomingCallRegisterSip(Object object) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===================doIncomingCallRegisterSip=================");
                // Both calls run on the SDK queue in this order: foreground handling first, then
                // SIP registration.
                AppSdk.appInForegroundNew();
                AppSdk.registerSipHandler();
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doIncomingCallRegisterSip");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * Accumulates the extensions of every batch since the last batch numbered 1; static, so all
     * instances share it.
     */
    private static List<ExtensionModel> tempList;
    /**
     * Batch numbers seen so far, stored as both key and value; null means no series is open,
     * either before the first batch 1 or after a complete series was dispatched.
     */
    private static Map<Integer, Integer> extensionNotifyMap;
    /**
     * 分机数据分批通知，收齐全部批次后统一处理
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void doExtContactDataInfo(Object obj, ExtensionModel[] apExtInfoArray, int maxTs, int sendNo, int total) {
        // Runs on the caller's thread and updates the static batch fields without locking.
        Logger.info("===================doExtContactDataInfo=================");
        Logger.info("doExtContactDataInfo  serverVersion==" + maxTs + "  index==" + sendNo + " total==" + total);
        // A total above 0 means batched delivery. Trace with total 3 and maxTs 50: batch 1 opens a
        // new map and list, batches 2 and 3 add their arrays, and when the map holds 3 keys the
        // merged list goes to the manager once. A repeated batch number adds its extensions again
        // but no new key. Batches that arrive while the map is null are dropped.
        if (total > 0) {
            if (sendNo == 1) {
                extensionNotifyMap = new HashMap<>();
                // The old list is cleared before it is replaced; the array handed over at dispatch
                // was a separate copy made by toArray, so clearing leaves it intact.
                if (CollectionUtils.isNotEmpty(tempList)) {
                    tempList.clear();
                }
                tempList = new ArrayList<>();
            }
            if (null != extensionNotifyMap) {
                extensionNotifyMap.put(sendNo, sendNo);
                tempList.addAll(Arrays.asList(apExtInfoArray));
            }
            // When the key count equals total but maxTs is 0 or less, nothing is dispatched and
            // the map stays open until the next batch 1.
            if (null != extensionNotifyMap && extensionNotifyMap.size() == total && maxTs > 0) {
                // Nulling the map first closes the series, so later batches are ignored until a
                // new batch 1 arrives.
                extensionNotifyMap = null;
                ExtensionManager.getInstance().getExtensionDetailByNotification(tempList.toArray(new ExtensionModel[0]), maxTs);
            }
        } else {
            // A total of 0 or less hands the array over directly, with no merging and no change to
            // the batch fields.
            ExtensionManager.getInstance().getExtensionDetailByNotification(apExtInfoArray, maxTs);
        }
    }

    /**
     * 分机状态变化
     */
    @Override
    public void doExtStatusChanged(Object obj, ExtensionStatusModel[] ExtStatusArray) {
        // Events arriving while isSyncing() returns false are dropped without being queued.
        if (ExtensionManager.getInstance().isSyncing()) {
            Logger.info("===========doExtStatusChanged===========\n" + Arrays.toString(ExtStatusArray));
            FutureTask<Object> futureTask = new FutureTask<>(() -> {
                try {
                    Logger.info("doExtStatusChanged start");
                    ExtensionManager.getInstance().setExtensionStatuses(ExtStatusArray);
                } catch (Exception e) {
                    StoragePaths.reportCrash(e, "doExtStatusChanged");
                } finally {
                    ThreadPoolManager.getInstance().removeFirstDataSyncTask();
                }
                return null;
            });
            ThreadPoolManager.getInstance().submitDataSyncTask(futureTask);
        }
    }

    /**
     * 路由变化
     */
    @Override
    public void doExtRouteChanged(Object obj) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("============doExtRouteChanged===========");
                // The event carries no data; route prefixes are fetched again from the server.
                RoutePrefixManager.getInstance().syncRoutesFromServer();
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doExtRouteChanged");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 分机联系人变化
     */
    @Override
    public void doExtContactChanged(Object obj) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===========doExtContactChanged===========");
                // Full extension resync on the data-sync queue, so a pending run can be cancelled
                // by doConnectInterrupted.
                ExtensionManager.getInstance().syncExtension();
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doExtContactChanged");
            } finally {
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitDataSyncTask(futureTask);
    }

    /**
     * 联系人变化: the PBX changed its contact books, so the contacts are synced again.
     */
    @Override
    public void doContactsChange(Object obj) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===============doContactsChange=================");
                // Only the current contacts source is refreshed, whereas
                // P_EVENT_CONTACTS_PERMISSIONS_CHANGE calls refreshSource on the manager itself.
                ContactsManager.getInstance().getSource().refresh();
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doContactsChange");
            } finally {
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitDataSyncTask(futureTask);
    }

    /**
     * 未接来电状态
     */
    @Override
    public void doMisscallStatus(Object obj, String caller, String linkedId, String cdrId, long cdr_timestamp, String list) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("==================doMisscallStatus================");
                // The cdrId argument is logged under the label typeStr; only whether it equals
                // "yes" is used below.
                Logger.info("doMisscallStatus caller=%s, linkedId=%s, typeStr=%s, startTimestamp=%d, deleteCdr=%s", caller, linkedId, cdrId, cdr_timestamp, list);
                Context context = (Context) obj;
                // "yes" maps to 1 and anything else, including null, to 0; e.g. "yes" gives 1 and
                // "no" gives 0. The list string and a trailing 0 are passed through unchanged.
                CallEventModel callEventEvent = new CallEventModel(context, "yes".equals(cdrId) ? 1 : 0, cdr_timestamp, linkedId, caller, list, 0);
                
                // A fresh CallFinishHandler is created for each event and InCallManager dispatches
                // the model to it.
                InCallManager.getInstance().dispatch(callEventEvent, new CallFinishHandler());
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doMisscallStatus");
            } finally {
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitCallTask(futureTask);
    }

    /**
     * 支持 Firebase 推送
     */
    @Override
    public void doSupportFirebase() {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===============doSupportFirebase=================");
                // A null cached result throws inside the try, which is reported and skips the
                // push-mode update.
                LoginResultModel loginResult = LoginManager.getLoginResultModel();
                // The Firebase flag is stored as "1" and saved before the push mode is recomputed.
                loginResult.setFirebase("1");
                LoginManager.saveLoginResult(loginResult);
                if (App.getInstance().getCurrentActivity() != null) {
                    AppHelper.updatePushMode(App.getInstance().getCurrentActivity());
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doSupportFirebase");
            } finally {
                ThreadPoolManager.getInstance().removeFirstConnectTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitConnectTask(futureTask);
    }

    /**
     * 配置变化
     */
    @Override
    public void doPbxconfChange(Object object, String ignored, String dnd, int ringTimeOut, String mobile, String alwaysForward, String aTransferTo, String aTransferExt, String aTransferNum, String busyForward, String bTransferTo, String bTransferExt, String bTransferNum, String noAnswerForward, String nTransferTo, String nTransferExt, String nTransferNum, String ringingPriority, String aTransferPrefix, String bTransferPrefix, String nTransferPrefix) {
        FutureTask<Object> objectFutureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===================doPbxconfChange=================");
                // A new model is filled from the event arguments; fields the event does not carry
                // stay at their defaults unless copied below.
                SettingConfModel settingConfModel = new SettingConfModel();
                settingConfModel.setDnd(dnd);
                settingConfModel.setRingTimeOut(ringTimeOut);
                settingConfModel.setMobile(mobile);
                settingConfModel.setAlwaysForward(alwaysForward);
                settingConfModel.setAtransferTo(aTransferTo);
                settingConfModel.setAtransferext(aTransferExt);
                settingConfModel.setAtransferNum(aTransferNum);
                settingConfModel.setBusyForward(busyForward);
                settingConfModel.setBtrandferTo(bTransferTo);
                settingConfModel.setBtrandferext(bTransferExt);
                settingConfModel.setBtransferNum(bTransferNum);
                settingConfModel.setNoAnswerForward(noAnswerForward);
                settingConfModel.setnTransferTo(nTransferTo);
                settingConfModel.setNtransferext(nTransferExt);
                settingConfModel.setnTransferNum(nTransferNum);
                settingConfModel.setRingingPriorty(ringingPriority);
                settingConfModel.setAtransferprefix(aTransferPrefix);
                settingConfModel.setBtransferprefix(bTransferPrefix);
                settingConfModel.setNtransferprefix(nTransferPrefix);
                SettingConfModel oldModel = SettingConfManager.getInstance().getSettingConf();
                // With a stored config, its id and call-waiting value are copied in, so the update
                // targets the stored record's id and call waiting, which this event lacks, keeps
                // its value. Without one a new record is saved.
                if (oldModel != null) {
                    settingConfModel.setId(oldModel.getId());
                    settingConfModel.setCallWaiting(oldModel.getCallWaiting());
                    SettingConfManager.getInstance().updateSettingConf(settingConfModel);
                } else {
                    SettingConfManager.getInstance().saveSettingConf(settingConfModel);
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doPbxconfChange");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(objectFutureTask);
    }

    /**
     * 缓存的登录用户不存在
     */
    @Override
    public void doCacheLoginUserNotFound(Object object) {
        Logger.info("===============doCacheLoginUserNotFound=================");
        Context context = (Context) object;
        LoginManager.logout(context.getString(R.string.login_tip_accountdeleted));
    }

    /**
     * 用户密码更改
     */
    @Override
    public void doUserPasswordChanged(Object object) {
        Logger.info("==============doUserPasswordChanged==============");
        Context context = (Context) object;
        // When isPSeriesLogin() is true the login-error message is used; otherwise the
        // password-changed message that doModifyPassword also uses.
        if (LoginManager.isPSeriesLogin()) {
            LoginManager.logout(context.getString(R.string.login_error_logout));
        }else{
            LoginManager.logout(context.getString(R.string.login_tip_passwordchanged));
        }
    }

    /**
     * 录音功能码变化
     */
    @Override
    public void doFeatureChanged(String args) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("========================doFeatureChanged=======================");
                // The raw argument is stored as the record code, whereas doPFeatureChanged reads
                // it from a JSON field.
                Logger.info("doFeatureChanged recodeCode=" + args);
                LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
                if (null != loginResultModel) {
                    loginResultModel.setRecordcode(args);
                    LoginManager.saveLoginResult(loginResultModel);
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doFeatureChanged");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 弱密码
     */
    @Override
    public void doWeakPwd(String args) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===============doWeakPwd=================");
                Logger.info("doWeakPwd  弱密码类型 =" + args);
                LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
                if (null != loginResultModel) {
                    loginResultModel.setStrongPwd(args);
                    LoginManager.saveLoginResult(loginResultModel);
                }
                // Posted sticky whether or not a cached result exists, so a subscriber that
                // registers later still receives the value.
                EventBus.getDefault().postSticky(new ValueHolder(args));
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doWeakPwd");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 分机配置变化
     */
    @Override
    public void doPExtContactsChange(String json) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===============doPExtContactsChange=================");
                // An empty payload skips both steps; otherwise the extension is updated from the
                // JSON before the CDR resync.
                if (!TextUtils.isEmpty(json)) {
                    ExtensionManager.getInstance().updateExtensionFromJson(json);
                    CallLogManager.getInstance().syncCdrFromServerDefault();
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doPExtContactsChange");
            } finally {
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitDataSyncTask(futureTask);
    }

    /**
     * 分机删除
     */
    @Override
    public void doPExtDelete(String extensionNum) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===============doPExtDelete=================");
                if (!TextUtils.isEmpty(extensionNum)) {
                    // Only ext_num is read and passed on as a one-element list; a missing key puts
                    // null in that list.
                    JSONObject result = JSON.parseObject(extensionNum);
                    String ext_num = result.getString("ext_num");
                    List<String> extensionNumList = new ArrayList<>();
                    extensionNumList.add(ext_num);
                    ExtensionManager.getInstance().removeDeletedExtensions(extensionNumList);
                    CallLogManager.getInstance().syncCdrFromServerDefault();
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doPExtDelete");
            } finally {
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitDataSyncTask(futureTask);
    }

    /**
     * 录音功能码变化
     */
    @Override
    public void doPFeatureChanged(String json) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("========================doPFeatureChanged=======================");
                Logger.info("doPFeatureChanged json=%s", json);
                if (!TextUtils.isEmpty(json)) {
                    // The parsed value is cast to JSONObject, so non-object JSON throws and is
                    // reported; a missing record_feature_code stores null as the record code.
                    JSONObject result = (JSONObject) JSON.parse(json);
                    String recordFeatureCode = result.getString("record_feature_code");
                    LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
                    if (null != loginResultModel) {
                        loginResultModel.setRecordcode(recordFeatureCode);
                        LoginManager.saveLoginResult(loginResultModel);
                    }
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doPFeatureChanged");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 语音留言状态变化
     */
    @Override
    public void doPVoiceMailStatus(Object object) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===================doPVoiceMailStatus=================");
                Context context = (Context) object;
                // The loading flag is set before the unread count is refreshed; unlike
                // doVoiceMailStatus, this event carries no count and shows no notification.
                VoiceMailManager.getInstance().setLoading(true);
                VoiceMailManager.getInstance().refreshUnreadCount(context);
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doPVoiceMailStatus");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * Presence 信息变化
     */
    @Override
    public void doPPresenceInfoChange(Object obj) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===============doPPresenceInfoChange=================");
                // Presence is refreshed before the payload-free PresenceChangeEvent is posted.
                PresenceManager.getInstance().refresh();
                EventBus.getDefault().post(new PresenceChangeEvent());
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doPPresenceInfoChange");
            } finally {
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitDataSyncTask(futureTask);
    }

    /**
     * Presence变化通知
     */
    @Override
    public void doPresenceChange(Object obj, String extId, String currentId, String presenceId, String stateInfo, String alwaysForward, String aTransferTo, String aTransferNum, String aTransferExt, String aTransferPrefix, String aTransferQueue, String aTransferRingGroup, String aTransferIvr, String noAnswerForward, String nTransferTo, String nTransferNum, String nTransferExt, String nTransferPrefix, String nTransferQueue, String nTransferRingGroup, String nTransferIvr, String busyForward, String bTransferTo, String bTransferNum, String bTransferExt, String bTransferPrefix, String bTransferQueue, String bTransferRingGroup, String bTransferIvr, String dnd, String ringingPriority1, String ringingPriority2, String extension) {
        FutureTask<Object> objectFutureTask = new FutureTask<>(() -> {
            try {
                Logger.info("==================doPresenceChange================");
                // When presence is unsupported the event is dropped and nothing is posted.
                if (LoginManager.isPresenceSupported()) {
                    PresenceModel presenceModel = new PresenceModel();
                    presenceModel.setExtid(extId);
                    presenceModel.setCurrentid(currentId);
                    presenceModel.setPresenceid(presenceId);
                    presenceModel.setStateinfo(stateInfo);
                    presenceModel.setAlwaysforward(alwaysForward);
                    presenceModel.setAtransferto(aTransferTo);
                    presenceModel.setAtransfernum(aTransferNum);
                    presenceModel.setAtransferext(aTransferExt);
                    presenceModel.setAtransferprefix(aTransferPrefix);
                    presenceModel.setAtransferqueue(aTransferQueue);
                    presenceModel.setAtransferringgroup(aTransferRingGroup);
                    presenceModel.setAtransferivr(aTransferIvr);
                    presenceModel.setNoanswerforward(noAnswerForward);
                    presenceModel.setNtransferto(nTransferTo);
                    presenceModel.setNtransfernum(nTransferNum);
                    presenceModel.setNtransferext(nTransferExt);
                    presenceModel.setNtransferprefix(nTransferPrefix);
                    presenceModel.setNtransferqueue(nTransferQueue);
                    presenceModel.setNtransferringgroup(nTransferRingGroup);
                    presenceModel.setNtransferivr(nTransferIvr);
                    presenceModel.setBusyforward(busyForward);
                    presenceModel.setBtransferto(bTransferTo);
                    presenceModel.setBtransfernum(bTransferNum);
                    presenceModel.setBtransferext(bTransferExt);
                    presenceModel.setBtransferprefix(bTransferPrefix);
                    presenceModel.setBtransferqueue(bTransferQueue);
                    presenceModel.setBtransferringgroup(bTransferRingGroup);
                    presenceModel.setBtransferivr(bTransferIvr);
                    presenceModel.setDnd(dnd);
                    presenceModel.setRingingpriority1(ringingPriority1);
                    presenceModel.setRingingpriority2(ringingPriority2);
                    presenceModel.setExtension(extension);
                    // The current status is set only when currentId differs from the stored one;
                    // Objects.equals treats two nulls as equal.
                    if (!Objects.equals(currentId, PresenceManager.getInstance().getCurrentStatus())) {
                        PresenceManager.getInstance().setCurrentStatus(currentId);
                    }
                    // Reusing the stored id for the same presenceId makes savePresence target that
                    // record; with none stored the model keeps its default id.
                    PresenceModel oldModel = PresenceManager.getInstance().getPresence(presenceId);
                    if (oldModel != null) {
                        presenceModel.setId(oldModel.getId());
                    }
                    PresenceManager.getInstance().savePresence(presenceModel);
                    EventBus.getDefault().post(new PresenceChangeEvent());
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doPresenceChange");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(objectFutureTask);
    }

    /***
     * pc 登录状态
     */
    @Override
    public void doPcLogin(Object object, String args){
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===============doPcLogin=================");
                Logger.info("doPcLogin  登录类型 =" + args);
                // A null cached result throws here; the catch reports it and the StringArgHolder
                // is not posted.
                LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
                loginResultModel.setPcLogin(args);
                LoginManager.saveLoginResult(loginResultModel);
                EventBus.getDefault().post(new StringArgHolder(args));
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doFeatureChangeed");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * Presence ID 变化通知
     */
    @Override
    public void doPresenceIdChange(Object obj, String extension, String originalPrensenceId, String newPrensenceId){
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                // As in doPresenceChange, nothing happens unless presence is supported, and the
                // log line is written only then.
                if (LoginManager.isPresenceSupported()) {
                    Logger.info("=================doPresenceIdChange=====================");
                    ExtensionManager.getInstance().notifyExtensionStrategy(extension, originalPrensenceId, newPrensenceId);
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doPresenceIdChange");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 录音开始
     */
    @Override
    public void doRecordStart(Object obj) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("==============doRecordStart===============");
                // While a multiparty operation is pending the event is ignored. Otherwise the
                // first call is marked as recording, and FlagHolder(true) is posted even when
                // there are no calls.
                if (!InCallManager.getInstance().isMultipartyPending()) {
                    if (InCallManager.getInstance().hasCalls()) {
                        InCallManager.getInstance().getInCallModels().getFirst().setRecord(true);
                    }
                    EventBus.getDefault().post(new FlagHolder(true));
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doRecordStart");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 录音结束
     */
    @Override
    public void doRecordStop(Object obj) {
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===================doRecordStop=================");
                // Same gating as doRecordStart, clearing the first call's record flag and posting
                // FlagHolder(false).
                if (!InCallManager.getInstance().isMultipartyPending()) {
                    if (InCallManager.getInstance().hasCalls()) {
                        InCallManager.getInstance().getInCallModels().getFirst().setRecord(false);
                    }
                    EventBus.getDefault().post(new FlagHolder(false));
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doRecordStop");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

    /**
     * 通话录音状态变化
     */
    @Override
    public void doRecordingCallStatus(String json) {
        // Runs on the call queue, unlike the record start and stop handlers, which use the SDK
        // queue.
        FutureTask<Object> futureTask = new FutureTask<>(() -> {
            try {
                Logger.info("===============doRecordingCallStatus=================");
                // Needs both a non-empty payload and at least one call, since the first call is
                // read after the update.
                if (!TextUtils.isEmpty(json) && InCallManager.getInstance().hasCalls()) {
                    Logger.info("doRecordingCallStatus json=%s", json);
                    JSONObject jsonObject = (JSONObject) JSON.parse(json);
                    InCallManager.getInstance().updateRecordStatus(jsonObject);

                    InCallModel inCallModel = InCallManager.getInstance().getInCallModels().getFirst();
                    // CallInfo wraps the first call model after updateRecordStatus has applied the
                    // JSON.
                    EventBus.getDefault().post(new CallInfo(inCallModel));
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doRecordingCallStatus");
            } finally {
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitCallTask(futureTask);
    }

    /**
     * 录音云控
     */
    private void handlerRecordControl(Object obj) {
        // obj must be a String holding a JSON object; an empty one is ignored. An enb_ctl_record
        // of 1 gives "yes", and any other value or a missing key gives "no". enb_view_record stays
        // "" when the key is absent; otherwise 1 gives "yes" and anything else gives "no".
        // ViewRecordEvent fires only when the view string changes. For example, a cached
        // "yes" and an absent key give "", which fires.
        String data = (String) obj;
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject result = (JSONObject) JSON.parse(data);
        int ctlRecordInt = result.getIntValue("enb_ctl_record");
        int viewRecordInt;
        String viewRecord = "", ctlRecord = "no";
        if (ctlRecordInt == 1) {
            ctlRecord = "yes";
        }
        if (result.containsKey("enb_view_record")) {
            viewRecordInt = result.getIntValue("enb_view_record");
            if (viewRecordInt == 1) {
                viewRecord = "yes";
            } else {
                viewRecord = "no";
            }
        }
        LoginResultModel loginResult = LoginManager.getLoginResultModel();
        // With no cached result oldRecord is "", so nothing is saved, yet the event still fires
        // when the payload sets enb_view_record.
        String oldRecord = loginResult != null ? CollectionUtils.nullToEmpty(loginResult.getViewRecord()).toString() : "";
        if (loginResult != null) {
            loginResult.setCtlRecord(ctlRecord);
            loginResult.setViewRecord(viewRecord);
            LoginManager.saveLoginResult(loginResult);
        }
        if (!Objects.equals(oldRecord, viewRecord)) {
            EventBus.getDefault().postSticky(new ViewRecordEvent());
        }
    }

    /**
     * SDK事件
     */
    @Override
    public void doSdkEventCode(int eventCode, int eventType, Object obj) {
        Logger.info("===============doSdkEventCode=================");
        Logger.info("doSdkEventCode code=%d", eventCode);
        // Logout reasons here use the application context; obj is read only by the
        // recording-control and phonebook-license cases.
        Context appContext = App.getInstance().getAppContext();
        // For eventType 0 everything except recording control runs on the caller's thread;
        // eventType 1 always queues a data-sync task; other event types are ignored.
        switch (eventType) {
            case 0:  // sdk级别
                switch (eventCode) {
                    // Parsing and saving run on the SDK queue, and failures in
                    // handlerRecordControl are reported under the tag doRecordingControl.
                    case P_EVENT_RECORDING_CONTROL:
                        FutureTask<Object> futureTask = new FutureTask<>(() -> {
                            try {
                                handlerRecordControl(obj);
                            } catch (Exception e) {
                                StoragePaths.reportCrash(e, "doRecordingControl");
                            } finally {
                                ThreadPoolManager.getInstance().removeFirstSdkTask();
                            }
                            return null;
                        });
                        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
                        break;
                    // These four cases log out at once on the caller's thread; an eventType 0 code
                    // with no case does nothing.
                    case EVENT_P_RAS_SERVER_DISABLED:
                        LoginManager.logout(appContext.getString(R.string.login_tip_ras_stopped));
                        break;
                    case EVENT_P_RAS_SERVER_EXPIRED:
                        LoginManager.logout(appContext.getString(R.string.login_tip_ras_expired));
                        break;
                    case P_EVENT_LICENSE_EXPIRE:
                        LoginManager.logout(appContext.getString(R.string.login_tip_device_inactive));
                        break;
                    case P_EVENT_COUNTRY_IP_LIMIT:
                        LoginManager.logout(appContext.getString(R.string.login_tip_allowed_countryip));
                        break;
                }
                break;
            case 1:  // 数据同步
                // One task is queued per event, even for codes no case matches, and the finally
                // block frees the data-sync slot whichever case ran.
                FutureTask<Object> futureTask = new FutureTask<>(() -> {
                    try {
                        switch (eventCode) {
                            // Each case has its own catch reporting under the same tag, so a
                            // failure in one sync still lets the task end normally.
                            case P_EVENT_COMPANY_CONTACTS_CHANGE:
                                try {
                                    // Company contacts are synced first and the source reloaded
                                    // after.
                                    ContactsManager.getInstance().getSource().syncCompanyContacts();
                                    ContactsManager.getInstance().getSource().reload();
                                } catch (Exception e) {
                                    StoragePaths.reportCrash(e, "doSdkEventCode DATA_SYNC_TYPE");
                                }
                                break;
                            case P_EVENT_PERSONAL_CONTACTS_CHANGE:
                                try {
                                    ContactsManager.getInstance().getSource().syncPersonalContacts();
                                } catch (Exception e) {
                                    StoragePaths.reportCrash(e, "doSdkEventCode DATA_SYNC_TYPE");
                                }
                                break;
                            case P_EVENT_CONTACTS_PERMISSIONS_CHANGE:
                                try {
                                    ContactsManager.getInstance().refreshSource();
                                } catch (Exception e) {
                                    StoragePaths.reportCrash(e, "doSdkEventCode DATA_SYNC_TYPE");
                                }
                                break;
                            case P_EVENT_PHONEBOOK_CHANGE:
                                try {
                                    PhoneBookSyncManager.getInstance().syncPhoneBook();
                                } catch (Exception e) {
                                    StoragePaths.reportCrash(e, "doSdkEventCode DATA_SYNC_TYPE");
                                }
                                break;
                            case P_EVENT_PHONEBOOK_REL_CHANGE:
                                try {
                                    // A relation change resyncs company contacts, the phonebook,
                                    // then syncPBCRef, in that order; a failure in one step skips
                                    // the steps after it.
                                    ContactsManager.getInstance().getSource().syncCompanyContacts();
                                    PhoneBookSyncManager.getInstance().syncPhoneBook();
                                    PhoneBookSyncManager.getInstance().syncPBCRef();
                                } catch (Exception e) {
                                    StoragePaths.reportCrash(e, "doSdkEventCode DATA_SYNC_TYPE");
                                }
                                break;
                            case P_EVENT_PHONEBOOK_LICENSE_STATUS:
                                try {
                                    // obj must be a JSON string. phonebook_status is set on the
                                    // cached login result without a saveLoginResult call, then the
                                    // source is refreshed; a null cached result throws and is
                                    // reported.
                                    if (obj != null) {
                                        String jsonStr = (String) obj;
                                        if (!TextUtils.isEmpty(jsonStr)) {
                                            JSONObject jsonObject = JSON.parseObject(jsonStr);
                                            String status = jsonObject.getString("phonebook_status");
                                            LoginManager.getLoginResultModel().setPhoneBookStatus(status);
                                            ContactsManager.getInstance().refreshSource();
                                        }
                                    }
                                } catch (Exception e) {
                                    StoragePaths.reportCrash(e, "doSdkEventCode DATA_SYNC_TYPE");
                                }
                                break;
                        }
                    } finally {
                        ThreadPoolManager.getInstance().removeFirstDataSyncTask();
                    }
                    return null;
                });
                ThreadPoolManager.getInstance().submitDataSyncTask(futureTask);
                break;
        }
    }
}
