/*
 * Routes a received push by its sn, title, text and notifyType. handlePush drops pushes meant for
 * another server and runs the login-state checks. It then calls handleCallPush, but only when a
 * login result exists. handleCallPush registers SIP first, then queues work on ThreadPoolManager's
 * call-task queue for incoming calls, conferences and missed calls; each queued task removes the
 * queue head when it finishes. Voicemail and heartbeat pushes are handled inline.
 */
package com.jaltalin.linkus.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.AccountManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.LinkedIdCache;
import com.jaltalin.linkus.callstate.handler.CallFinishHandler;
import com.jaltalin.linkus.callstate.handler.PushConferenceHandler;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.ClientInfoUtil;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.callState.model.CallEventModel;
import com.jaltalin.linkus.manager.callState.model.PushNewConferenceModel;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.LoginResultModel;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.FutureTask;

/**
 * Keeps no fields, so one instance can serve every push.
 */
public class PushHandler implements PushProcessor {


    /**
     * Maps each known title to a localized message and sends it to LoginManager's handler, along
     * with the notifyType. Titles it does not recognize are ignored.
     */
    private void handleLoginState(Context context, PushMessage pushMessage) {
        // Runs when notifyType is 2, or when a user is logged in and the device is not on Wi-Fi;
        // otherwise the method does nothing.
        if (pushMessage.getNotifyType() == 2 || (LoginManager.isLogined() && !NetworkUtils.isWifi())) {
            String title = pushMessage.getTitle();

            if ("OtherLogin".equals(title)) {
                LoginManager.sendMessageToHandler(context.getResources().getString(R.string.login_tip_abnormallogin), pushMessage.getNotifyType());

            } else if ("ModifyPassword".equals(title)) {
                LoginManager.sendMessageToHandler(context.getResources().getString(R.string.login_tip_passwordchanged), pushMessage.getNotifyType());

            } else if ("LoginChanged".equals(title)) {
                LoginManager.sendMessageToHandler(context.getResources().getString(R.string.login_tip_loginmode), pushMessage.getNotifyType());

            } else if ("LoginEmailChange".equals(title)) {
                LoginManager.sendMessageToHandler(context.getResources().getString(R.string.login_tip_username_change), pushMessage.getNotifyType());
            } else if ("NoPermission".equals(title)) {
                String appName = context.getString(R.string.app_name);
                String message;
                // The forbidden message takes two format arguments. For a Chinese locale the
                // second one is empty; for every other locale the app name fills both.
                if (Locale.getDefault().getLanguage().equals(new Locale("zh").getLanguage())) {
                    message = context.getString(R.string.login_tip_forbidden, appName, "");
                } else {
                    message = context.getString(R.string.login_tip_forbidden, appName, appName);
                }
                LoginManager.sendMessageToHandler(message, pushMessage.getNotifyType());
            }
        }
    }

    private void handleCallPush(Context context, PushMessage pushMessage) {
        Logger.info("收到推送进行sip注册");
        // Foreground state and SIP registration are set up before the title is inspected, so this
        // happens for every push type, heartbeats included.
        AppSdk.appInForegroundNew();
        AppSdk.registerSipHandler();
        String title = pushMessage.getTitle();
        String text = pushMessage.getText();
        String linkedId = pushMessage.getLinkedId();
        String callId = pushMessage.getCallId();
        String fromCaller = pushMessage.getFromCaller();
        String companyName = pushMessage.getCompanyName();
        String callerName = pushMessage.getCallerName();
        String fromCallId = pushMessage.getFromCallId();
        int type = pushMessage.getType();
        long startTimestamp = pushMessage.getStartTimestamp();
        int callType = pushMessage.getCallType();
        int ringTimeout = pushMessage.getRingTimeout();
        String deleteCdr = pushMessage.getDeleteCdr();
        int pushDontPop = pushMessage.getPushDontPop();

        if (!TextUtils.isEmpty(linkedId)) {
            // The first dot-separated part of linkedId is read as a start time in seconds.
            // Long.decode throws NumberFormatException if that part is not numeric, and nothing
            // here catches it.
            String[] linkeIds = linkedId.split("\\.");
            long timeStampOfPush = Long.decode(linkeIds[0]);

            if (!"Missed Call".equals(text)) {
                // With linkedId "1000.5" and a resolved timeout of 30, the deadline is (1000 + 30)
                // * 1000 = 1030000 ms. The call is handled only while currentTimeMillis is below
                // that. A timeout of 0 skips the time check entirely.
                int ringTimeOutSP = InCallManager.getInstance().getRingTimeout(ringTimeout);
                if (ringTimeOutSP == 0 || (timeStampOfPush + ringTimeOutSP) * 1000L > System.currentTimeMillis()) {
                    DeviceUtils.wakeUpScreen(context);
                    // The push proceeds when there is no active call, or when InCallManager allows
                    // taking it over for this notifyType and linkedId.
                    if (!InCallManager.getInstance().hasCalls() ||
                            (InCallManager.getInstance().canTransfer(pushMessage.getNotifyType(), linkedId))) {
                        // An ordinary call needs a non-empty callId and pushDontPop other than 1.
                        // PushMessage documents 1 as meaning no popup.
                        if (!"Conference".equals(title) && !TextUtils.isEmpty(callId) && pushDontPop != 1) {
                            FutureTask<Object> callFutureTask = new FutureTask<>(new PushCallTask(context, title, fromCaller, callId, startTimestamp, ringTimeOutSP, callType, companyName, pushMessage));
                            ThreadPoolManager.getInstance().submitCallTask(callFutureTask);
                        }

                        if ("Conference".equals(title)) {
                            // With multi-call disabled, the conference is dispatched as a queued
                            // task. With it enabled, only the linkedId and start time are recorded
                            // in LinkedIdCache.
                            if (!AppHelper.isMultiCallEnabled()) {
                                FutureTask<Object> pushConferenceTask = new FutureTask<>(() -> {
                                    try {
                                        PushNewConferenceModel pushNewConferenceModel = new PushNewConferenceModel(context, callId, fromCaller, ringTimeOutSP, callType, pushMessage.getNotifyType());
                                        InCallManager.getInstance().dispatch(pushNewConferenceModel, new PushConferenceHandler());
                                    } catch (Exception e) {
                                        StoragePaths.reportCrash(e, "pushWithCall pushCall");
                                    } finally {
                                        ThreadPoolManager.getInstance().removeFirstCallTask();
                                    }
                                    return null;
                                });
                                ThreadPoolManager.getInstance().submitCallTask(pushConferenceTask);
                            } else {
                                LinkedIdCache.getInstance().checkDuplicate(linkedId, startTimestamp);
                            }
                        }
                    }
                }
            }
        }

        // This check sits outside the linkedId block, so a missed-call push is queued even when
        // its linkedId is empty. The else-if chain means a push whose text is "Missed Call" never
        // reaches the voicemail or heartbeat branches.
        if ("Missed Call".equals(text)) {
            FutureTask<Object> missedCallFutureTask = new FutureTask<>(() -> {
                try {
                    final CallEventModel callEventModel = new CallEventModel(context, type, startTimestamp, linkedId, title, deleteCdr, pushDontPop);
                    // The event is marked connected exactly when notifyType is 2.
                    callEventModel.setConnected(pushMessage.getNotifyType() == 2);
                    InCallManager.getInstance().dispatch(callEventModel, new CallFinishHandler());
                } catch (Exception e) {
                    StoragePaths.reportCrash(e, "pushWithCall handlerMisscall");
                } finally {
                    ThreadPoolManager.getInstance().removeFirstCallTask();
                }
                return null;
            });
            ThreadPoolManager.getInstance().submitCallTask(missedCallFutureTask);
        } else if ("New Voicemail".equals(title)) {
            // The voicemail notification is shown only off Wi-Fi with multi-call enabled, and only
            // while the app is in the background or the screen is locked.
            if (!NetworkUtils.isWifi() && AppHelper.isMultiCallEnabled() && (DeviceUtils.isForeground(context, App.getInstance().isDebugFlag()) == false || DeviceUtils.isScreenLocked(context))) {
                NotificationSender notificationSender = new SystemNotifier();
                String fromName = "";
                // Without a fromCallId, the caller name from the push is used. Otherwise the
                // display name is looked up from fromCallId.
                if (TextUtils.isEmpty(fromCallId)) {
                    fromName = callerName;
                } else {
                    fromName = AppHelper.getCallerDisplayName(fromCallId);
                }

                // If the looked-up name is part of callerName, the fuller callerName wins. For
                // example, callerName "Sales 1001" with lookup "1001" shows "Sales 1001".
                if (callerName.contains(fromName)) {
                    fromName = callerName;
                }
                // The title is passed as the callerName argument, which becomes the "from" extra,
                // while fromName becomes the notification body.
                notificationSender.showVoicemailNotification(context, title, fromName);
            }
            // When notifyType is 2, MainActivity opens directly. NEW_TASK is required because the
            // context may not be an activity.
            if (pushMessage.getNotifyType() == 2) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", title);
                context.startActivity(intent);
            }
        } else if ("Heartbeat".equals(title)) {
            // A heartbeat triggers a cached login only off Wi-Fi, and passes along the current
            // network type.
            if (!NetworkUtils.isWifi()) {
                Logger.info("linkus 主进程还活着，重新登录");
                AppSdk.cacheLogin(NetworkUtil2.getNetworkType(context));
            }
        }
    }


    /**
     * Public entry point. It logs the push, filters by server sn, runs the login-state handling,
     * then handles the call push only when login data exists.
     */
    public void handlePush(Context context, PushMessage pushMessage) {
        // An open file-descriptor count above 300 is logged as an error with its details, but the
        // push is still processed.
        if (ClientInfoUtil.getFdCount() > 300) {
            Logger.error(new RuntimeException("FDCounts error"), "fd too large");
            Logger.info(ClientInfoUtil.getFdDetail());
        }

        Logger.info("handlerPush   " + pushMessage.toString());
        AccountModel lastAccount = AccountManager.getInstance().getAccount();
        Logger.info("handlerPush   lastAccount == " + lastAccount);
        String sn = pushMessage.getSn();
        // A push is dropped only when an account exists, the push carries a non-empty sn, and that
        // sn differs from the account's. An empty sn always passes.
        if (lastAccount != null && !TextUtils.isEmpty(sn) && !Objects.equals(lastAccount.getSnCode(), sn)) {
            Logger.info("handlerPush   ServerUniqueMark == " + lastAccount.getSnCode() + ", sn== " + sn);
            return;
        }

        // Login-state handling runs even when there is no login result, so relogin prompts can
        // reach LoginManager's handler.
        handleLoginState(context, pushMessage);
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();

        if (loginResultModel == null) {
            Logger.info("handlerPush  登录信息为空，sip无法注册");
        } else {
            handleCallPush(context, pushMessage);
        }

    }


}
