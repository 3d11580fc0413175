/*
 * Binds the Java side to the native appSdk library and exposes its functions as static native
 * methods, for login, call records, presence, contacts, voicemail, recording and extension data. A
 * few Java helpers prepare native state (device info and project path), choose between cached
 * login and a network-change notice, and queue SIP registration on the shared call-task pool. A
 * handler on the main looper carries out audio-route, remote-control, logout and call-quality work
 * selected by message code. The remaining static do* methods each create a new SdkEventImpl and
 * pass their arguments on unchanged, except doPPresenceChange, which first unpacks a JSON string.
 */
package com.jaltalin.linkus.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.CallQualityResult;
import com.jaltalin.linkus.im.api.NimUIKit;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.ActivityInitializer;
import com.jaltalin.linkus.libs.util.ClientInfoUtil;
import com.jaltalin.linkus.libs.util.NetworkChecker;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.utils.remoteControlUtil.RemoteControlManager;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.CallQualityModel;
import com.jaltalin.linkus.model.CdrModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.model.ExtensionVersionModel;
import com.jaltalin.linkus.model.ImInfoModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.PresenceModel;
import com.jaltalin.linkus.model.PresenceOtherData;
import com.jaltalin.linkus.model.RegisterModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.RouteModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

public class AppSdk {
    static {
        System.loadLibrary("iconv");
        System.loadLibrary("xml2");
        System.loadLibrary("webrtc");
        System.loadLibrary("appSdk");
    }

    /**
     * JNI binds each native by class name, method name and signature, so renaming, moving or
     * retyping any of these declarations makes the call fail at run time with
     * UnsatisfiedLinkError. The Java parameter names play no part in that binding.
     */
    public static native int agreePolicy(String userName, String language, int interfaceType);

    public static native ResultModel disagreeGdpr();

    public static native ResultModel getGdprConfirmTime();

    public static native int getPrivatePolicyBlock(String pbxUrl, String GdprLanguage);

    public static native ExtensionModel getSpecificExtInfoBlock(String extNum);

    public static native CdrModel[] insertCdr(String callid, String caller, String callee, String status, String direct, String startTime,
                                              String endTime, String alertTime);

    public static native int setCallWaiting(String callWaiting);

    public static native CdrModel[] getCdr(int cdrCount);

    public static native int updateCdrStatus(String callid, String caller, String callee, String status, String direct);

    public static native int syncCdrBlock();

    public static native int deleteAllCdr();

    public static native int updateCdrCallee(String callid, String caller);

    public static native int updateCdrStatusByLinkedId(String callid, String direct, String startTime);

    public static native int deleteCdr(String callid);

    public static native int setTemporaryPresence(String status);

    public static native int readAllCdr();

    public static native boolean setSleep(boolean isSleep);

    public static native int setUserPhotoBlock(String bytePhoto);

    public static native int setRingTimeOut(String timeout);

    public static native String getRingTimeOutBlock();

    public static native int setKeepAlive(String param);

    public static native String getRecordingUrlBlock(String fileId, String fileName, int recordStatus, int recordCallType,
            int recordType);

    public static native String getUserPhotoUrl(String userId, String timestamp);

    public static native int setPushToken(String token);

    public static native ImInfoModel getImInfoBlock();

    public static native int setPushInfo(String info, String companyName, String customerCode, String pushType, int value);

    public static native int modifyPasswordBlock(String oldPwd, String newPwd);

    public static native ExtensionStatusModel[] firstGetAllExtStatusBlock();

    public static native int operaVoiceMailBlock(String voiceType, String cmd);

    public static native LoginResultModel loginByUserInputBlock(String paramStr, String deviceId,
                                                                String operater, int value, String pushID, int netType,
                                                                String clientInfo, int value2, String usn);

    public static native int configLanguage(String userLanguage, String language);

    public static native LoginResultModel loginByUrlBlock(String service, String userName, String password, int value,
                                                          String pushId, int netType, String clientInfo, int lineNum,
                                                          String language);

    public static native PresenceModel[] getPresenceBlock(String fileId, int recordStatus);

    public static native String getBugReportKey();

    public static native int selectPresence(String deviceId, String clientInfo);

    public static native ResultModel getContactsSyncByJson(int i10, int i11, long time, int i12, int i13, long deptId);

    public static native int startEventListener(Object obj);

    /**
     * In this document the only caller is initAppInfo(Context), which passes its values by
     * position, not by these parameter names.
     */
    public static native int initAppInfo(String lcsServer, String  userName, String  password, byte[] key, String clientInfo, int i);

    public static native AccountModel parseUrl(String service);

    public static native LoginResultModel loginByOtherAccountBlock(String service, String deviceId, String operater,
                                                                   int value, String pushID, int netType,
                                                                   String  clientInfo, int lineNum, String language);

    public static native ResultModel getVoiceMailUnReadCountBlock(int countType);

    public static native ResultModel getPSeriesCompanyContacts(int contactType, int pageSzie, long modifyTime);

    public static native ResultModel getPSeriesPersonalContacts(int contactType, int pageSzie, long modifyTime);

    public static native void clearCdr();

    public static native int syncPSeriesCdrBlock(int timestamp);

    public static native ResultModel searchPSeriesCompanyContacts(String pageSzie);

    public static native ResultModel searchPSeriesRecording(int pageNumStr, String keyword);

    public static native ResultModel addPSeriesContacts(String contactId);

    public static native ResultModel addPSeriesContactsToOthers(String contactId);

    public static native ResultModel addPhoneContactsToPSeries(String number);

    public static native ResultModel delPSeriesContacts(String number);

    public static native ResultModel updatePSeriesContacts(String number);

    public static native ResultModel getPSeriesContactsById(String photo);

    public static native ResultModel dialPadMatchPSeriesContacts(String number);

    public static native ResultModel exactMatchPSeriesContacts(String number);

    public static native ResultModel commonJniOperateBlock(int operateType, String param);

    public static native RouteModel[] getExtAllowRoutesBlock();

    public static native int getUserPhoto(String userId, String timestamp);

    public static native ResultModel getVoiceMessageByPageBlock(int pageNumStr, String pageSize);

    public static native String getKey();

    public static native String encrypt(String content);

    public static native String getPSeriesPresenceBlock(int timestamp);

    public static native int setPresenceBlock(String caller, String status, String d, String callid, String caller2,
                                              String streetAddress, String locality, String postalCode,
                                              String region, String country, String d8, String lat, String lon,
                                              String d11, String callee, String confide, String presseg, String presseg2,
                                              String extInfo, String days, String time, String endDays, String startTime,
                                              String endTime, String expire, String name, String deviceType,
                                              String extNum, String productName, String onBuddy, String version,
                                              String extra);

    public static native int logout();

    public static native int passwordIsNull();

    public static native ResultModel getPExtAllowRoutesBlock();

    public static native String getAllExtDetailBlockByJson(int extId);

    public static native ExtensionVersionModel[] getExtensionVersionBlock(int pageNum);

    public static native ResultModel getExtensionDetailBlock(int extId);

    public static native ResultModel callReport(String callId);

    public static native int letPcLogout();

    public static native ExtensionModel[] getAllDetailInfoBlock(int functionId);

    public static native String getPSeriesGdprUrl();

    public static native int setExtContactInfoBlock(String lcsServer, String clientInfo, String News, String Ring, String empty);

    public static native void sndSetAudioDevBlock();

    public static native ExtensionModel getExtContactInfoBlock();

    public static native String decrypt(byte[] bytes);

    public static native String getPSeriesVisibleExtGroup();

    public static native ResultModel getExtensionStatusBlock();

    public static native int getMissCallCdrCount();

    public static native void networkChanged(int isWifi);

    public static native ResultModel getOneKeyRecordingBlock(int cmd, String oldPwd, String newPwd, String filePath);

    public static native void setProjectPath(String uuid);

    public static native void appInBackground();

    public static native boolean getSleep();

    /**
     * Returns the flag that appInForegroundNew reads: 0 means nothing more to do, 1 means the
     * background time should be reset.
     */
    public static native int appInForeground();

    public static native PresenceOtherData[] getPresenceOtherDataBlock();

    public static native String getPSeriesPhotoUrl(String userId, String timestamp);

    public static native String getLCSUrl();

    public static native String getUpdateApkUrl();

    public static native boolean isSupportBreakPointBlock();

    /**
     * Called from cacheLogin only while the app is visible. It takes the network type and returns
     * nothing, so the login result comes back on some other path, not from this call.
     */
    public static native void asyncLoginWithCacheInfo(int netType);

    public static native LoginResultModel syncLoginWithCacheInfoBlock(String serviceStr, String userName, int servicePort, String password,
                                                                      int loginModel, String pushID, int netType, String name);

    public static native ResultModel getPSeriesCallRecordStatus();

    public static native int pSeriesRecordingDelete(int deviceId);

    public static native void upgradeDataSync(byte[] userNameEncoded, int length, byte[] reserved3, int passwordLength, byte[] data2, byte[] appKey, byte[] alarmType);

    public static native int hasCdrByLinkedId(String linkedId);

    public static native String getPSeriesPersonalMenuOption(String comps);

    public static native ResultModel getVoiceMessageByDateTimeBlock(String startTime, String endTime);

    public static native ResultModel updatePSeriesPersonalInfo(String info);

    public static native ResultModel operateContacts(String type, String id, String firstName, String lastName, String company,
                                                     String email, String mobile, String mobile2, String home, String home2,
                                                     String business, String business2, String businessFax, String homeFax,
                                                     String other, String street, String city, String state, String zipCode,
                                                     String country, String remark);

    /**
     * Synchronized on the AppSdk class, so two foreground calls from different threads cannot
     * interleave their flag handling and background switch. A flag of 0 stops at once. A flag of 1
     * also clears the stored background time. Any other nonzero flag skips that reset but still
     * goes on to the offline-mode check.
     */
    public static synchronized void appInForegroundNew() {
        int flag = appInForeground();
        if (0 == flag) {
            return;
        }
        if (1 == flag) {
            NetworkUtils.setBackgroundTime(0L);
        }
        // In offline mode, the foreground state just given to native code is undone right away, so
        // the native side stays in background mode while the app is offline.
        if (App.getInstance().isOfflineMode()) {
            Logger.logcat("\u8c03\u7528\u524d\u53f0\u63a5\u53e3\uff0capp\u5728\u540e\u53f0");
            appInBackground();
        }
    }

    /**
     * Gathers the device UUID, client info, app info and ICE support flag, then passes them to the
     * native initAppInfo. The values are bound by position: an empty string, then clientInfo, the
     * literal "android", the UUID bytes, appInfo and the ICE flag. The native declaration calls
     * these lcsServer, userName, password, key, clientInfo and i. getUuid must return a non-null
     * value, or getBytes throws NullPointerException.
     */
    public static void initAppInfo(Context context) {
        String UUID = StoragePaths.getUuid(context);
        String clientInfo = ClientInfoUtil.getClientInfo(context);
        String appInfo = ActivityInitializer.getAppInfo();
        int theme = LoginManager.isIceSupported();
        Logger.logcat("androidId=%s  supportIce=%d", UUID, theme);
        // getBytes() uses the platform default charset, so the key bytes depend on that charset
        // for any UUID with non-ASCII characters.
        initAppInfo("", clientInfo, "android", UUID.getBytes(), appInfo, theme);
    }

    /**
     * When getAppRootDir returns null, nothing happens and native code never receives a project
     * path. Otherwise the directory is created first if missing, so the native side gets a path
     * that exists on disk.
     */
    public static void initProjectPath() {
        String path = StoragePaths.getAppRootDir();
        if (path != null) {
            File dir = new File(path);
            if (!dir.exists()) dir.mkdirs();

            AppSdk.setProjectPath(path);
        }
    }

    /**
     * Clears the cache-login state before anything else. While the app is visible, it starts an
     * asynchronous native login from cached credentials. While hidden, it only tells native code
     * the new network type, so no cached login is started in the background.
     */
    public static void cacheLogin(int networkType) {
        NetworkUtils.setCacheLoginState(false);
        if (App.getInstance().isVisible())
            AppSdk.asyncLoginWithCacheInfo(networkType);
        else AppSdk.networkChanged(networkType);
    }

    /**
     * Runs five rounds. Each round checks the LCS connection and general connectivity, then sleeps
     * 4000 ms, so a full run lasts at least about 20 seconds. Any exception, including an
     * interrupt during sleep, is reported as a crash and ends the loop early. It returns null so
     * it can serve as a Void-returning task.
     */
    private static Void lcsConnectTestTask(String lcsServer) throws Exception {
        try {
            Logger.logcat("===============LcsConnectTest=================");
            int retryCount = 5;
            while (retryCount > 0) {
                NetworkChecker.checkLcsConnection(lcsServer);
                NetworkChecker.checkNetworkConnected();
                Thread.sleep(4000);
                retryCount--;
            }
        } catch (Exception e) {
            StoragePaths.reportCrash(e, "LcsConnectTest");
        } finally {
            // Runs on both the normal and the exception path, so the head of the connect-task
            // queue is removed however the test ends.
            ThreadPoolManager.getInstance().removeFirstConnectTask();
        }
        return null;
    }

    private static void LcsConnectTest() {
    }

    /**
     * Registers only when NetworkUtils approves, given the current login state. It always passes 1
     * as the register_re_register value.
     */
    public static void registerSipHandler() {
        if (NetworkUtils.shouldRegisterSip(LoginManager.isLogined())) registerSipHandler(1);
    }

    /**
     * Wraps registration in a FutureTask and submits it to the call-task queue, so this method
     * returns before registration happens. Inside, ret stays -1 whenever registration is skipped:
     * when there is no login model, when the server IP or user name is empty, or when
     * canRegisterSip says no. Only a real native call changes ret, and the value is only logged.
     */
    public static void registerSipHandler(int register_re_register) {
        FutureTask<Void> futureTask = new FutureTask<>(() -> {
            int ret = -1;
            try {
                LoginResultModel loginModel = LoginManager.getLoginResultModel();
                if (loginModel != null) {
                    // RegisterModel derives transport, SRTP type, address, port, password and
                    // register name from the login result. Only the user name is read straight
                    // from loginModel.
                    RegisterModel sipModel = new RegisterModel(loginModel);
                    int protocol = sipModel.getTransport();
                    int securityType = sipModel.getStrp();
                    String lcsServerIp = sipModel.getIpAdderss();
                    int sipPort = sipModel.getPort();
                    String userName = loginModel.getUserName();
                    Logger.logcat("registerSipHandler transport=%d, strp=%d, registerIp=%s, registerPort=%d, userName=%s", protocol, securityType, lcsServerIp, sipPort, userName);
                    if (!TextUtils.isEmpty(lcsServerIp) && !TextUtils.isEmpty(userName) && NetworkUtils.canRegisterSip()) {
                        // The start time is stored before the native register call, so it marks
                        // when the attempt began, not when it finished.
                        long startRegisterSipTime = System.currentTimeMillis();
                        NetworkUtils.setStartRegisterSipTime(startRegisterSipTime);
                        // register_re_register is passed through unchanged from the caller, so
                        // registerSipHandler() always sends 1 here.
                        ret = AppSdk3.registerPjsuaSip(lcsServerIp, sipPort, userName, sipModel.getPassword(), sipModel.getRegisterName(), protocol, securityType, register_re_register, sipModel.getRealIpAddr());
                        LcsConnectTest();
                    } else Logger.logcat("sip注册信息非法");
                } else Logger.logcat("sip注册信息或者用户信息为空");
                Logger.logcat("registerSipHandler   ret==%d", ret);
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "registerSipHandler");
            } finally {
                // Runs on every path, including exceptions and skipped registration, so the
                // call-task queue always drops its head entry for this task.
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitCallTask(futureTask);
    }

    /**
     * Bound to the main looper, so each case runs on the UI thread whatever thread sent the
     * message. Codes 1001, 1002 and 1004 to 1007 are handled, and any other code falls through the
     * switch with no effect. msg.obj must be a Context for 1001 and 1002 and a String for 1004, or
     * the cast throws ClassCastException.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Same as 1002, except that it also sets the remote-control click count to 1 after
                // the audio-change receiver is registered.
                case 1001: {
                    Context context = (Context) msg.obj;
                    RemoteControlManager.getInstance().open(context);
                    AudioRouteManager.getInstance().registerAudioChangeReceiver();
                    RemoteControlManager.getInstance().setClickCount(1);
                }
                break;
                case 1002: {
                    Context context = (Context) msg.obj;
                    RemoteControlManager.getInstance().open(context);
                    AudioRouteManager.getInstance().registerAudioChangeReceiver();
                }
                break;
                case 1004: {
                    // arg1 carries the logout type, and obj carries the String passed as the first
                    // argument.
                    LoginManager.logoutWithType((String) msg.obj, msg.arg1);
                }
                break;
                // Reports quality for the first call in InCallManager's list only. A null native
                // report is replaced by a model of fifteen "--" values, so EventBus subscribers
                // always receive a CallQualityResult while a call exists. No call id is set on the
                // model here, unlike in case 1007.
                case 1005: {
                    if (InCallManager.getInstance().hasCalls()) {
                        CallQualityModel reportModel;
                        InCallModel callModel = InCallManager.getInstance().getInCallModels().getFirst();
                        int callId = callModel.getCallId();
                        reportModel = AppSdk3.reportCallQuality(callId);
                        if (reportModel == null)
                            reportModel = new CallQualityModel("--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--");
                        CallQualityResult result = new CallQualityResult(reportModel);
                        EventBus.getDefault().post(result);
                    }
                }
                break;
                // Logs out of the IM UI kit on the main thread.
                case 1006: {
                    NimUIKit.logout();
                }
                break;
                // Builds one model per active call id, in the order getCallIds returns them, and
                // tags each with its id so subscribers can match results to calls. For example,
                // call ids {3, 5} give a list of two models with callId 3 and 5. If a report for 5
                // is null, that entry holds "--" values but still has callId 5.
                case 1007: {
                    if (InCallManager.getInstance().hasCalls()) {
                        CallQualityModel reportModel;
                        int[] callIds = InCallManager.getInstance().getCallIds();
                        List<CallQualityModel> list = new ArrayList<>();
                        for (int callId : callIds) {
                            reportModel = AppSdk3.reportCallQuality(callId);
                            if (reportModel == null)
                                reportModel = new CallQualityModel("--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--");
                            reportModel.setCallId(callId);
                            list.add(reportModel);
                        }
                        CallQualityResult result = new CallQualityResult(list);
                        EventBus.getDefault().post(result);
                    }
                }
                break;
            }
        }
    };

    /**
     * This and each callback below create a new SdkEventImpl per call, so SdkEventImpl instance
     * fields do not carry over from one callback to the next.
     */
    public static void doUserRelogin(Object object) {
        new SdkEventImpl().doUserRelogin(object);
    }

    public static void doConnectInterrupted(Object object) {
        new SdkEventImpl().doConnectInterrupted(object);
    }

    public static void doLoginInfoIllegal(Object object) {
        new SdkEventImpl().doLoginInfoIllegal(object);
    }

    public static void doIncomingCallRegisterSip(Object object) {
        new SdkEventImpl().doIncomingCallRegisterSip(object);
    }

    public static void doUserPasswordChanged(Object object) {
        new SdkEventImpl().doUserPasswordChanged(object);
    }

    public static void doVoiceMailStatus(Object object, String str, String str2, String str3, int i, String str4, String str5) {
        new SdkEventImpl().doVoiceMailStatus(object, str, str2, str3, i, str4, str5);
    }

    public static void doMisscallStatus(Object object, String str, String str2, String str3, long time, String str4) {
        new SdkEventImpl().doMisscallStatus(object, str, str2, str3, time, str4);
    }

    public static void doExtStatusChanged(Object object, ExtensionStatusModel[] extensionStatusModelArr) {
        new SdkEventImpl().doExtStatusChanged(object, extensionStatusModelArr);
    }

    public static void doContactsChange(Object object) {
        new SdkEventImpl().doContactsChange(object);
    }

    public static void doSdkEventCode(int moduleId, int code, Object object) {
        new SdkEventImpl().doSdkEventCode(moduleId, code, object);
    }

    public static void doRecordStop(Object object) {
        new SdkEventImpl().doRecordStop(object);
    }

    public static void doRecordStart(Object object) {
        new SdkEventImpl().doRecordStart(object);
    }

    /**
     * Passes the string on to doWeakPwd; the method names differ between the two classes.
     */
    public static void doWeakPassword(String str) {
        new SdkEventImpl().doWeakPwd(str);
    }

    public static void doSupportFirebase() {
        new SdkEventImpl().doSupportFirebase();
    }

    public static void doSipPasswordChange(Object object, String str, String str2, String str3, String str4, String str5, String str6, String str7, int i, int i2) {
        new SdkEventImpl().doSipPasswordChange(object, str, str2, str3, str4, str5, str6, str7, i, i2);
    }

    public static void doLoginModeChanged(Object object) {
        new SdkEventImpl().doLoginModeChanged(object);
    }

    public static void doModifyPassword(Object object) {
        new SdkEventImpl().doModifyPassword(object);
    }

    public static void doImStatusChanged(Object object, String str) {
        new SdkEventImpl().doImStatusChanged(object, str);
    }

    public static void doLoginEmailChanged(Object object) {
        new SdkEventImpl().doLoginEmailChanged(object);
    }

    public static void doExtensionLock(Object object) {
        new SdkEventImpl().doExtensionLock(object);
    }

    public static void doExtRouteChanged(Object object) {
        new SdkEventImpl().doExtRouteChanged(object);
    }

    public static void doReconnectSuccess(Object object, LoginResultModel loginResultModel) {
        new SdkEventImpl().doReconnectSuccess(object, loginResultModel);
    }

    public static void doNoLoginPermission(Object object) {
        new SdkEventImpl().doNoLoginPermission(object);
    }

    public static void doExtContactChanged(Object object) {
        new SdkEventImpl().doExtContactChanged(object);
    }

    public static void doExtContactDataInfo(Object object, ExtensionModel[] extensionModelArr, int iTotalNumber, int nIndex, int nEntryNum) {
        new SdkEventImpl().doExtContactDataInfo(object, extensionModelArr, iTotalNumber, nIndex, nEntryNum);
    }

    public static void doLcsServerDisabled(Object object) {
        new SdkEventImpl().doLcsServerDisabled(object);
    }

    public static void doLcsServerExpired(Object object) {
        new SdkEventImpl().doLcsServerExpired(object);
    }

    public static void doLcsReqNotStdTime(Object object) {
        new SdkEventImpl().doLcsReqNotStdTime(object);
    }

    /**
     * All 32 strings are passed on in the same order, so adding or reordering a field must change
     * both signatures in step.
     */
    public static void doPresenceChange(Object object, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12,
                                        String str13, String str14, String str15, String str16, String str17, String str18, String str19, String str20, String str21, String str22, String str23, String str24,
                                        String str25, String str26, String str27, String str28, String str29, String str30, String str31, String str32) {
        new SdkEventImpl().doPresenceChange(object, str, str2, str3, str4, str5, str6, str7, str8, str9, str10, str11, str12, str13, str14, str15, str16, str17, str18, str19, str20, str21, str22, str23, str24, str25, str26, str27, str28, str29, str30, str31, str32);
    }

    public static void doPresenceIdChange(Object object, String extNum, String presenceStatus, String presenceInformation) {
        new SdkEventImpl().doPresenceIdChange(object, extNum, presenceStatus, presenceInformation);
    }

    public static void doRecordingCallStatus(String str) {
        new SdkEventImpl().doRecordingCallStatus(str);
    }

    /**
     * The order is two strings, one int, then seventeen more strings, passed on unchanged.
     */
    public static void doPbxconfChange(Object object, String str, String str2, int i, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, String str16, String str17, String str18, String str19) {
        new SdkEventImpl().doPbxconfChange(object, str, str2, i, str3, str4, str5, str6, str7, str8, str9, str10, str11, str12, str13, str14, str15, str16, str17, str18, str19);
    }

    public static void doCacheLoginUserNotFound(Object object) {
        new SdkEventImpl().doCacheLoginUserNotFound(object);
    }

    public static void doFeatureChanged(String givenName) {
        new SdkEventImpl().doFeatureChanged(givenName);
    }

    public static void doPPresenceInfoChange(Object object) {
        new SdkEventImpl().doPPresenceInfoChange(object);
    }

    public static void doPVoiceMailStatus(Object object) {
        new SdkEventImpl().doPVoiceMailStatus(object);
    }

    /**
     * A null or empty string is ignored. Otherwise the JSON is parsed, and ext_num,
     * presence_status and presence_information are passed to the same doPresenceIdChange used by
     * the older path. A missing key gives null. For example,
     * {"ext_num":"1001","presence_status":"available"} gives extNum "1001", status "available" and
     * information null. Text that is not valid JSON makes parseObject throw.
     */
    public static void doPPresenceChange(Object object, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) return;
        JSONObject json = JSON.parseObject(jsonStr);
        String extNum = json.getString("ext_num");
        String presence_status = json.getString("presence_status");
        String custom_presence = json.getString("presence_information");
        new SdkEventImpl().doPresenceIdChange(object, extNum, presence_status, custom_presence);
    }

    public static void doPFeatureChanged(String givenName) {
        new SdkEventImpl().doPFeatureChanged(givenName);
    }

    public static void doPCdr(String givenName) {
        new SdkEventImpl().doPCdr(givenName);
    }

    public static void doCdr() {
        new SdkEventImpl().doCdr();
    }

    public static void doPExtDelete(String ext) {
        new SdkEventImpl().doPExtDelete(ext);
    }

    public static void doPExtContactsChange(String extNum) {
        new SdkEventImpl().doPExtContactsChange(extNum);
    }

    /**
     * Passes the raw JSON string on to doPcLogin without parsing it.
     */
    public static void doPcLoginNotify(Object object, String jsonStr) {
        new SdkEventImpl().doPcLogin(object, jsonStr);
    }

}
