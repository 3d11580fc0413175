/*
 * Bridges Java to the native call library. It loads the native libraries, declares the native
 * call-control, conference, recording and audio methods, and provides static Java entry points
 * that react to call, registration, conference and network-quality events. Incoming-call and
 * call-state events are wrapped in FutureTasks and handed to ThreadPoolManager's call-task queue.
 * Each of those tasks dispatches a model to InCallManager with a handler, then removes the first
 * queued call task in a finally block. Registration, multi-party and network-level events run on
 * the calling thread and act on InCallManager, NotificationHelper and EventBus directly.
 * initPjsip2 chooses the codec string before calling the native initPjsip.
 */
package com.jaltalin.linkus.jni;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalin.linkus.business.setting.codec.CodecManager;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.ClientInfoUtil;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.manager.callState.model.SipStatusModel;
import com.jaltalin.linkus.manager.callState.model.ConferenceInfoModel;
import com.jaltalin.linkus.manager.callState.model.InviteEventModel;
import com.jaltalin.linkus.manager.callState.model.LabeledDataModel;
import com.jaltalin.linkus.model.CallQualityModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.event.ConferenceMergeEvent;
import com.jaltalin.linkus.event.SipRegisteredEvent;
import com.jaltalin.linkus.holder.IntPairHolder;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.callstate.handler.ConferenceNewCallHandler;
import com.jaltalin.linkus.callstate.handler.InviteHandler;
import com.jaltalin.linkus.callstate.handler.SipStatusHandler;
import com.jaltalin.linkus.utils.service.ForegroundService;

import java.util.LinkedList;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class AppSdk3 {


    static {
        // Runs once, when the class is first initialised, and loads the four libraries in the
        // listed order before any native method below can be bound. If one cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialise.
        System.loadLibrary("iconv");
        System.loadLibrary("xml2");
        System.loadLibrary("webrtc");
        System.loadLibrary("appSdk");

    }
    /**************************************************************pjsip**********************************************************************/


    public static native void initPjsip(Object context, String codec);

    public static native int makeNewCall(String numberOrURI, String displayName, int acc_id);


    public static native int answerCall(int callId);

    public static native int answerBusy(int callId);


    /**
     * Only the logging happens on the caller's thread; the model building and dispatch run later
     * in the queued task. context must be an Android Context, because the task casts it; any other
     * type ends as a caught ClassCastException passed to reportCrash.
     */
    public static void doCallInComingChanged(Object context, String number, String displayName, int callId, String confid, String confinfo, String memberstr, String trunkName, int autoAnswer, String linkedId, long startTimestamp, int ringtimeout, int calltype) {
        Logger.debug("===============doCallInComingChanged=================");
        Logger.debug("doCallInComingChanged  number==" + number + "   name==" + displayName + "  callId==" + callId + "  confid==" + confid
            + "  memberstr==" + memberstr + "  confinfo==" + confinfo + "  trunkName==" + trunkName + "  autoAnswer==" + autoAnswer + " linkedId=" +
            linkedId + " startTimestamp=" + startTimestamp + " ringTimeout=" + ringtimeout + " callType=" + calltype);
        FutureTask<Object> futureTask = new FutureTask<Object>(() -> {
            try {
                // Resolves the label, name and data for the caller before either branch; the
                // conference branch uses only the label.
                LabeledDataModel labeledDataModel = InCallManager.getInstance().getCallNameInfo(displayName, number, false);
                // A null or empty confid is handled as an ordinary invite through InviteHandler,
                // and any non-empty confid as a conference call through ConferenceNewCallHandler.
                if (TextUtils.isEmpty(confid)) {
                    InviteEventModel model = new InviteEventModel((Context) context, callId, number, labeledDataModel.getLabel(), linkedId, trunkName, autoAnswer, startTimestamp, calltype, labeledDataModel.getName(), labeledDataModel.getData());
                    InCallManager.getInstance().dispatch(model, new InviteHandler());
                } else {
                    // Passes 0 where the invite model takes startTimestamp, and adds ringtimeout
                    // plus the conference id, info and member string.
                    ConferenceInfoModel model = new ConferenceInfoModel((Context) context, callId, number, labeledDataModel.getLabel(), linkedId, trunkName, autoAnswer, 0, ringtimeout, calltype, confid, confinfo, memberstr);
                    InCallManager.getInstance().dispatch(model, new ConferenceNewCallHandler());
                }
            } catch (Exception e) {
                // Exceptions stay inside the task: they go to reportCrash, and the task still
                // returns null.
                StoragePaths.reportCrash(e, "doCallInComingChanged");
            } finally {
                // Runs on success and on failure alike, so each submitted call task is followed by
                // exactly one removeFirstCallTask call.
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        // Tasks from this method and from doCallStateChange go into the same submitCallTask queue.
        ThreadPoolManager.getInstance().submitCallTask(futureTask);
    }

    public static void doCallStateChange(SipStatusModel sipStatusModel) {

        Logger.debug("===============doCallStateChange=================");
        Logger.debug("doCallStateChange %s (status:0 null,1 calling,2 incoming,3 响铃,4 连接中,5 接通,6 挂断)", sipStatusModel.toString());

        FutureTask<Object> futureTask = new FutureTask<Object>(() -> {
            try {
                // Status 4, listed as connecting in the log text above, is not dispatched. It only
                // copies the status string onto an existing model, and it skips the update when no
                // model matches the call id or the string is empty.
                if (sipStatusModel.getStatus() == 4) {
                    //仅更新通话状态
                    Logger.debug("不再处理SIP_CONNECTING通知");
                    InCallModel inCallModel = InCallManager.getInstance().getModelById(sipStatusModel.getCallId());
                    if (inCallModel != null && !TextUtils.isEmpty(sipStatusModel.getCallStatus()))
                        inCallModel.setCallStatus(sipStatusModel.getCallStatus());
                } else {
                    // Every other status value goes through InCallManager.dispatch with a new
                    // SipStatusHandler.
                    InCallManager.getInstance().dispatch(sipStatusModel, new SipStatusHandler());
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "doCallStateChange");
            } finally {
                // Same pairing as in doCallInComingChanged, so each queued task removes one entry
                // whether or not dispatch threw.
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitCallTask(futureTask);
    } //通话状态变化

    /**
     * Runs synchronously on the caller's thread, unlike the call-event methods. Only
     * registerstatus 0 is treated as success; every other value, including the -1 and -2 named in
     * the log text, resets the last network time to 0.
     */
    public static void doRegisterStateChange(Object context, int acc_id, int registerstatus, int statusCode) {

        Logger.debug("===============doRegisterStateChange=================");
        Logger.debug("doRegisterStateChange   acc_id==" + acc_id + "  statusCode==" + statusCode + "  registerstatus==" + registerstatus + " (0 注册成功, -1 取消注册成功, -2 注册或者取消注册失败 )");
        // Diagnostic only: above 300, an error plus the descriptor detail is logged and processing
        // continues unchanged.
        if (ClientInfoUtil.getFdCount() > 300) {
            Logger.error(new RuntimeException("FDCounts error"), "fd too large");
            Logger.debug(ClientInfoUtil.getFdDetail());
        }

        Context applicationContext = (Context) context;
        if (registerstatus == 0) {
            // The login-dependent work runs only when logged in, but the SipRegisteredEvent below
            // is posted on every successful registration.
            if(LoginManager.isLogined()){
                NetworkUtils.setLastNetworkTime(System.currentTimeMillis());
                // The foreground service is started only when both conditions hold: the app is in
                // the background and the overseas edition is active.
                if (AppHelper.isInBackground() && EditionConfig.isOverseasEdition()) {
                    ForegroundService.startService();
                }
                AppHelper.cacheLogin(applicationContext);
            }
            // Posted sticky, so EventBus keeps the latest SipRegisteredEvent and subscribers that
            // register later still receive it.
            EventBus.getDefault().postSticky(new SipRegisteredEvent());
        } else {
            NetworkUtils.setLastNetworkTime(0);
        }

        // Runs for every registration status, so after each change the keep-alive notification
        // reflects the current network availability and background state.
        NotificationHelper.updateKeepAliveNotification(//更新保活通知
            applicationContext,
            com.xdandroid.hellodaemon.DaemonEnv.c(),
            NetworkUtil2.isNetworkAvailable(applicationContext),
            AppHelper.isInBackground()
        );
    }

    /**
     * 处理多方通话合并通知。
     * 当收到多方通话合并状态变化时调用此函数。
     *
     * @param callId 用户的呼叫ID
     */
    public static void doMultiPartyCallState(int callId) {
        Logger.debug("===============doMultiPartyCallState=================");
        Logger.debug("doMultiPartyCallState callId=%d", callId);

        // 检查是否存在待处理的多方通话
        if (InCallManager.getInstance().isMultipartyPending()) {
            // Nothing here runs unless isMultipartyPending is true. callId only chooses which
            // model is marked "answer"; if no model matches, that step is skipped and the unhold
            // steps still run.
            InCallModel model = InCallManager.getInstance().getModelById(callId);
            if (model != null) {
                model.setCallStatus("answer");  // 设置通话状态为应答
            }
            LinkedList<InCallModel> callModelList = InCallManager.getInstance().getInCallModels();
            // Example: with two models and the last one held, unholdModel(last) runs and then
            // unholdAllMembers. With three models, only unholdAllMembers runs.
            if (callModelList.size() == 2 && callModelList.getLast().isHold()) {
                InCallManager.getInstance().unholdModel(callModelList.getLast());
            }
            InCallManager.getInstance().unholdAllMembers();

            // 通知会议界面合并通知
            ConferenceMergeEvent conferenceEvent = new ConferenceMergeEvent();
            // Posted non-sticky, so only subscribers registered at this moment receive the merge
            // event.
            EventBus.getDefault().post(conferenceEvent);
        }
    }

    /**
     * 处理通话取消保持的通知。
     * 当收到通话取消保持的通知时调用此函数。
     *
     * @param callId 用户的呼叫ID
     */
    public static void doMultiPartyCallUnHold(int callId) {
        Logger.debug("===============doMultiPartyCallUnHold=================");
        Logger.debug("doMultiPartyCallUnHold callId=%d", callId);

        // 获取通话相关信息
        int[] callIds = InCallManager.getInstance().getCallIds();
        int[] holdStates = InCallManager.getInstance().getHoldStates();
        int[] muteStates = InCallManager.getInstance().getMuteStates();
        InCallModel model = InCallManager.getInstance().getModelById(callId);

        // 检查是否存在待处理的多方通话
        if (!InCallManager.getInstance().isMultipartyPending()) {
            // Without a pending multi-party call the arrays read above go unused and nothing is
            // merged.
            return;
        }

        // A merge needs a model for callId that isRealAnswer reports true; otherwise only a debug
        // line is logged.
        if (model != null && model.isRealAnswer()) {  // 需要是真正接听的
            // A join needs at least two call ids and no active recording. The count argument is
            // callIds.length, so ids {3, 7} give 2. A null array or a single id skips the join
            // without logging.
            if (callIds != null && callIds.length > 1 && !InCallManager.getInstance().isRecordingActive()) {
                // 加入会议
                InCallManager.getInstance().joinConference(callId, callIds, holdStates, muteStates, callIds.length);
            }
        } else {
            Logger.debug("doMultiPartyCallUnHold 当前callId不满足真正接听条件 不进行合并");
        }
    }

    public static void doNetWorkLevelChange(int callId, int networkLevel) {
        Logger.debug("===============doNetWorkLevelChange=================");
        Logger.debug("doNetWorkLevelChange callId=%d, networkLevel=%d", callId, networkLevel);

        // Posted sticky: EventBus keeps only the latest IntPairHolder, so each post replaces the
        // previous call-id and level pair for later subscribers.
        EventBus.getDefault().postSticky(new IntPairHolder(callId, networkLevel));
    }

    /**
     * Passes the selected codec only when the user is logged in and the codec is customised;
     * otherwise the native init receives an empty string.
     */
    public static void initPjsip2(Object context) {
        initPjsip(context,
            LoginManager.isLogined() && CodecManager.getInstance().isCodecCustomized()
                ? CodecManager.getInstance().getSelectedCodec() : "");
    }

    public static native String getNewNumber(String numberOrURI, String displayName);

    @Deprecated
    public static native String getNewRoute(String route, String displayName);


    //new Sip java接口
    public static native int registerPjsuaSip(String userName, int listener, String password, String domain, String proxy, int keepalive,
                                              int expire, int enablePhoneNumber, String ruri);

    public static native int unRegisterPjsuaSip();

    public static native int delPjsuaWithoutUnRegisterPjsuaSip();

    public static native int destoryPjsuaSip();

    public static native void handleIpChange();


    public static native void hangUpAll();

    public static native int conferenceHold(int callId);

    public static native int conferenceHoldAll(int[] calllist, int executant);

    public static native int conferenceUnHoldAll(int[] calllist, int executant);

    public static native int conferenceMute(int callId, int[] muteCallIds, int[] allCalllist, int[] holds, int notMuteCount);

    public static native int conferenceUnMute(int callId, int[] unlist, int[] calllist, int[] statuslist, int muteExist);


    public static native int conferenceUnHold(int callId);

    public static native int conferenceJoin(int calllist, int[] unSelc, int[] Con, int[] statuslist, int state);

    public static native int record(int callId, String filepath);

    public static native int closeStream(int streamID);

    public native static int stream2Call(int streamId, String displayName);

    public static native int hangUpCall(int callId);

    public static native int holdCall(int callId);

    public static native int doubleMute(int callId);

    public static native int unHoldCall(int callId);

    public static native int unMute(int callId);

    public static native int agcSetting(int agcModeIndex);

    public static native int doubleUnmute(int callId);

    public static native int noiseSetting(int nsModeIndex);

    public static native int mute(int callId);

    public static native int transfer(int guidotherrequestparam, int guidrequestparam, int type);

    public static native int blindTransfer(int callid, String displayname, int notify);

    public static native int closeSound();

    public static native void adjustMicrophoneGain(float value);

    public static native void adjustSpeakerGain(float value);

    public static native void closePjSound();

    /**
     * Returns the CallQualityModel object produced by the native implementation for the given call
     * id.
     */
    public static native CallQualityModel reportCallQuality(int callId);

    public static native int setWebrtcValue(int callId, int mos);

}
