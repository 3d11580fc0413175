/*
 * Handles an incoming-call invite. It first records a no-answer CDR for the caller, then does one
 * of four things: rejects the call as busy, matches a duplicate invite to a call already in the
 * list, adds a waiting call and plays a tone, or adds a new incoming call. Every branch works on
 * InCallManager's live call list, changing it in place. The CDR id is attached afterwards to the
 * model just appended. Duplicate detection looks up the linked id plus timestamp in LinkedIdCache
 * and is skipped when the linked id is empty.
 */
package com.jaltalin.linkus.callstate.handler;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.estech.emobile.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.LinkedIdCache;
import com.jaltalin.linkus.extension.SettingConfManager;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.holder.CallWaitingEvent;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.callState.model.InviteEventModel;
import com.jaltalin.linkus.model.CdrModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.LinkedIdModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.LinkedList;

public class InviteHandler implements CallStateHandler<InviteEventModel> {

    @Override
    public void handle(InviteEventModel event) {
        Context context = event.getContext();
        String number = event.getNumber();
        String linkedId = event.getLinkedId();
        long timestamp = event.getTimestamp();
        int callId = event.getCallId();
        int broadcastFlag = event.getBroadcastFlag();
        String callName = event.getCallName();
        String accountId = event.getAccountId();
        int callType = event.getCallType();
        String company = event.getCompany();
        Object object = event.getObject();

        // The CDR is inserted before any branching, so busy-rejected and duplicate invites also
        // get a record. A result of -1 means nothing was inserted.
        long cdrId = insertCdrForIncoming(number, linkedId);

        boolean isDuplicate = false;

        // With an empty linked id the invite is always handled as new, never as a duplicate.
        if (!TextUtils.isEmpty(linkedId)) {
            isDuplicate = LinkedIdCache.getInstance().checkDuplicate(linkedId, timestamp);
        }

        Logger.info("invite isDuplicate=" + isDuplicate);

        // When a GSM call blocks VoIP, the invite is answered busy and no model is added, so the
        // CDR id from above is never attached to anything.
        if (InCallManager.getInstance().isGsmCallBlocking()) {
            InCallManager.getInstance().answerBusy(callId, context);
        } else {
            // This is InCallManager's own list, not a copy, so every add below changes the shared
            // call list directly.
            LinkedList<InCallModel> lstCall = InCallManager.getInstance().getInCallModels();
            if (isDuplicate) {
                LinkedIdModel linkedIdModel = LinkedIdCache.getInstance().findLinkedId(linkedId, timestamp);
                if (linkedIdModel != null) {
                    // Linked-id states 2 and 3 leave the invite untouched. Other states are
                    // applied to the existing model only when exactly one call is in the list.
                    if (linkedIdModel.getState() != 2
                            && linkedIdModel.getState() != 3) {
                        if (CollectionUtils.isNotEmpty(lstCall) && lstCall.size() == 1) {
                            Logger.info("推送先到invite晚到的处理");
                            InCallModel model = lstCall.getFirst();
                            // The existing model takes over the invite's call id, so later updates
                            // keyed by call id find it. State 1 answers at once; any other state
                            // leaves the model in state 3.
                            model.setCallId(callId);
                            Logger.info("call state=" + linkedIdModel.getState());
                            if (linkedIdModel.getState() == 1) {
                                Logger.info("invite 自动接听");
                                InCallManager.getInstance().answerCall(callId);
                            } else {
                                Logger.info("invite 不做处理");
                                model.setCallState(3);
                            }
                        }
                    } else {
                        Logger.info("已被拒接或者挂断，不做处理");
                    }
                }
            } else {
                // The size is taken before either branch runs, so the check below can tell whether
                // a model was appended. addIncomingCall answers busy without adding when the list
                // is not empty.
                int callCountBefore = lstCall.size();
                if (isCallWaiting(broadcastFlag, lstCall)) {
                    Logger.info("callWaiting");
                    FirebaseAnalytics.getInstance(App.getInstance().getAppContext()).logEvent("ad_waiting_call", null);

                    InCallModel inCallModel = new InCallModel(callId, callName, number, accountId);
                    inCallModel.setCompany(company);
                    inCallModel.setObject(object);
                    // In conference mode the waiting call is also registered with CallKit by its
                    // number.
                    if (InCallManager.getInstance().isConferenceActive()) {
                        CallKitManager.instance.putIncomingCall(number);
                    }

                    // Unlike a first incoming call, the waiting model gets no incoming time,
                    // linked id, call type or start timestamp.
                    inCallModel.setCallState(3);
                    lstCall.add(inCallModel);
                    EventBus.getDefault().post(new CallWaitingEvent());

                    // The tone is streamed with the new call's id, and the returned stream id is
                    // kept on InCallManager.
                    playCallWaitingTone(callId, context);
                } else {
                    AudioRouteManager.getInstance().checkMicrophoneAvailable();
                    addIncomingCall(context, number, callName, callId, accountId, broadcastFlag, lstCall, linkedId, callType, timestamp, company, object);
                }

                // Duplicates never get here. When a call was added, the cdr id is given to the last
                // model in the list, which assumes the new call was appended last.
                if (cdrId > -1 && lstCall.size() > callCountBefore) {
                    InCallModel model = InCallManager.getInstance().getInCallModels().getLast();
                    model.setCdrId("" + cdrId);
                }
            }
        }
    }

    /**
     * Inserts a local "noanswer" CDR for the number, using the current time in whole seconds, and
     * returns its id. It returns -1 when no user name is cached, the number is empty or the SDK
     * returns no rows. Only the first returned model is cached in CallLogManager.
     */
    private long insertCdrForIncoming(String number, String linkedId) {
        if (!TextUtils.isEmpty(ExtensionCache.getCachedUserName()) && !TextUtils.isEmpty(number)) {
            CdrModel[] cdrModels = AppSdk.insertCdr(linkedId,
                    ExtensionCache.getCachedUserName(),
                    number,
                    "0",
                    "noanswer",
                    System.currentTimeMillis() / 1000 + "",
                    "local", "no");
            if (cdrModels != null && cdrModels.length > 0) {
                CallLogManager.getInstance().insertOrReplaceCdr(cdrModels[0]);
                return cdrModels[0].getId();
            }
        }
        return -1;
    }

    /**
     * Adds a call only when the list is empty; otherwise the new call is answered busy. For an
     * empty list it starts playback, posts message 1002 with the context to the SDK handler, and
     * builds a state-3 model from the invite's details. It also flags broadcast calls, then calls
     * onIncomingCall.
     */
    private void addIncomingCall(Context context, String number, String callName, int callId, String accountId, int broadcastFlag, LinkedList<InCallModel> lstCall, String linkedId, int callType, long timestamp, String company, Object object) {
        if (lstCall.size() == 0) {
            if (InCallManager.getInstance().isConferenceActive()) {
                CallKitManager.instance.putIncomingCall(number);
            }

            AudioRouteManager.getInstance().startPlay(1);
            Message message = new Message();
            message.what = 1002;
            message.obj = context;
            AppSdk.handler.sendMessage(message);

            InCallModel inCallModel = new InCallModel(callId, callName, number, accountId);
            inCallModel.setCallState(3);
            inCallModel.setIncomeTime(System.currentTimeMillis());
            inCallModel.setLinkedId(linkedId);
            inCallModel.setCallType(callType);
            inCallModel.setStartTimestamp(timestamp);
            inCallModel.setCompany(company);
            inCallModel.setObject(object);
            // The model is already in the list when onIncomingCall runs, and the broadcast flag is
            // set right after adding.
            lstCall.add(inCallModel);
            if (broadcastFlag == 1) {
                inCallModel.setInBroadcast(true);
            }

            InCallManager.getInstance().onIncomingCall(context);
        } else {
            InCallManager.getInstance().answerBusy(callId, context);
        }
    }

    /**
     * True only when call waiting is enabled and exactly one call exists that is accepted, has an
     * empty conf id and is not a broadcast. The new invite must also not be a broadcast, and no
     * transfer or multiparty setup may be pending. Example: one accepted call plus a second invite
     * gives true. Two existing calls give false, so the invite goes to addIncomingCall, which
     * answers busy.
     */
    private boolean isCallWaiting(int broadcastFlag, LinkedList<InCallModel> lstCall) {
        return SettingConfManager.getInstance().isCallWaitingEnabled()
                && CollectionUtils.isNotEmpty(lstCall)
                && lstCall.size() == 1
                && TextUtils.isEmpty(lstCall.getFirst().getConfId())
                && lstCall.getFirst().isAccept()
                && !lstCall.getFirst().isInBroadcast()
                && broadcastFlag != 1
                && !InCallManager.getInstance().isTransferPending() && !InCallManager.getInstance().isMultipartyPending();
    }

    private void playCallWaitingTone(int callId, Context context) {
        // The tone is copied from the raw resource only when the file is missing, so later invites
        // reuse the copy under the app root directory.
        String recordPath = StoragePaths.getAppRootDir() + "/call_waiting.wav";
        File file = new File(recordPath);
        if (!file.exists()) {
            FileUtils.copyRawResourceToFile(context, R.raw.call_waiting, recordPath);
        }

        int streamId = AppSdk3.stream2Call(callId, recordPath);
        InCallManager.getInstance().setStreamId(streamId);
        InCallManager.getInstance().setRecordingActive(true);
    }
}
