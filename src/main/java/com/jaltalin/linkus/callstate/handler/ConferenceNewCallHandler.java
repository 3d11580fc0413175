/*
 * Handles the invite for a new conference call in one of three ways: it registers the invite as a
 * fresh incoming call, fills in a placeholder left by an earlier conference push, or rejects it
 * busy. A ConferenceModel is built from the invite's confinfo and member strings, merged with any
 * stored conference of the same id, and saved through ConferenceManager, while an InCallModel in
 * the shared InCallManager list tracks the call. The placeholder path relies on
 * PushConferenceHandler having added a single entry whose conference id is "PushConference", and
 * on the LinkedIdCache state recorded for the linked id and start time. A blocking GSM call, or
 * any other existing call, gets a busy answer.
 */
package com.jaltalin.linkus.callstate.handler;

import android.content.Context;
import android.os.Message;

import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.LinkedIdCache;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.callState.model.ConferenceInfoModel;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.LinkedIdModel;

import java.util.LinkedList;

public class ConferenceNewCallHandler implements CallStateHandler<ConferenceInfoModel> {

    /**
     * Builds a model from the invite alone, and the callers merge in the stored fields. With no
     * '&' in confinfo, admin and name stay unset, and a null confinfo throws at contains.
     */
    private ConferenceModel buildConferenceModel(ConferenceInfoModel conferenceInfoModel) {
        ConferenceModel conferenceModel = new ConferenceModel();
        conferenceModel.setConferenceId(conferenceInfoModel.getConfid());
        String members = conferenceInfoModel.getMemberstr();
        String conferenceName = conferenceInfoModel.getConfinfo();
        // "key=value" pairs joined by '&': the first holds the admin, the third the name
        if (conferenceName.contains("&")) {
            String[] split = conferenceName.split("&");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("=")) {
                    // Only the piece after the first '=' is kept: "a=100&b=x&c=Room" gives admin
                    // "100" and name "Room", and a third pair "c=a=b" yields name "a".
                    String[] split2 = split[i].split("=");
                    if (i == 0) {
                        if (split2.length > 1) {
                            conferenceModel.setAdmin(split2[1]);
                        }
                    } else if (i == 2 && split2.length > 1) {
                        conferenceModel.setName(split2[1]);
                    }
                }
            }
        }
        Logger.info("ConferenceNewCallState  conferenceName==%s, confid==%s,  members==%s, admin==%s ", conferenceModel.getName(), conferenceInfoModel.getConfid(), members, conferenceModel.getAdmin());
        ConferenceManager.getInstance().parseMemberStatus(conferenceModel, members);
        return conferenceModel;
    }

    @Override
    public void handle(ConferenceInfoModel callstateModel) {
        Logger.info("ConferenceNewCallState %s", callstateModel.toString());
        LinkedList<InCallModel> mInCallModels = InCallManager.getInstance().getInCallModels();
        int callId = callstateModel.getCallId();
        Context context = callstateModel.getContext();
        int autoAnswer = callstateModel.getAutoAnswer();
        String callName = callstateModel.getCallName();
        String callNumber = callstateModel.getCallNumber();
        String trunk = callstateModel.getTrunkName();
        String linkedId = callstateModel.getLinkedId();
        int callType = callstateModel.getCallType();
        long startTimestamp = callstateModel.getStartTimestamp();
        String conferenceId = callstateModel.getConfid();
        // The duplicate check is taken up front but only feeds the placeholder branch.
        boolean isSameCall = LinkedIdCache.getInstance().checkDuplicate(linkedId, startTimestamp);
        if (InCallManager.getInstance().isGsmCallBlocking()) {
            InCallManager.getInstance().answerBusy(callId, context);
        } else {
            // An empty list means no call is in progress, so the invite becomes a new incoming
            // call.
            if (mInCallModels.size() == 0) {
                // Unless the call is auto-answered, playback starts with argument 1 and message
                // 1002 goes to the SDK handler with the context as its object, the same steps the
                // push handlers take.
                if (autoAnswer != 1) {
                    AudioRouteManager.getInstance().startPlay(1);
                    Message msg = new Message();
                    msg.what = 1002;
                    msg.obj = context;
                    AppSdk.handler.sendMessage(msg);
                }
                ConferenceModel conferenceModel = buildConferenceModel(callstateModel);
                ConferenceModel getConferenceModel = ConferenceManager.getInstance().getConferenceById(conferenceId);
                // The stored id, update time and admin override the parsed ones, so the stored
                // admin wins and is what the InCallModel below receives.
                if (getConferenceModel != null) {
                    conferenceModel.setId(getConferenceModel.getId());
                    conferenceModel.setUpdateTime(getConferenceModel.getUpdateTime());
                    conferenceModel.setAdmin(getConferenceModel.getAdmin());
                }
                // Auto-answered invites are marked in meeting before saving and skip playback and
                // onIncomingCall; conference info is refreshed with "no" instead.
                if (autoAnswer == 1) {
                    conferenceModel.setInMeeting(1);
                }
                InCallModel inCallModel = new InCallModel(callId, conferenceId, callName, callNumber, trunk, conferenceModel.getAdmin());
                inCallModel.setCallState(3);
                inCallModel.setIncomeTime(System.currentTimeMillis());
                inCallModel.setLinkedId(linkedId);
                inCallModel.setCallType(callType);
                inCallModel.setStartTimestamp(startTimestamp);
                mInCallModels.add(inCallModel);
                ConferenceManager.getInstance().mergeAndSaveConference(conferenceModel);
                if (autoAnswer != 1) {
                    // CallKit is told about the incoming conference, keyed by admin, only while a
                    // conference is already active.
                    if (InCallManager.getInstance().isConferenceActive()) {
                        CallKitManager.instance.putIncomingCall(conferenceModel.getAdmin());
                    }
                    Logger.info("会议室来电");
                    InCallManager.getInstance().onIncomingCall(context);
                } else {
                    Logger.info("会议室来电 自动接听");
                    ConferenceManager.getInstance().refreshConferenceInfo("no");
                }
            } else {
                // a push already added a placeholder call for this conference; fill it from the invite
                if (mInCallModels.size() == 1 && isSameCall && "PushConference".equals(mInCallModels.getFirst().getConfId())) {
                    LinkedIdModel linkedIdModel = LinkedIdCache.getInstance().findLinkedId(linkedId, startTimestamp);
                    // A null result from findLinkedId would throw here. States 2 and 3 ignore the
                    // invite, which the log line below reports as already rejected or hung up.
                    if (linkedIdModel.getState() != 2 && linkedIdModel.getState() != 3) {
                        Logger.info("Conference推送先到invite晚到的处理");
                        ConferenceModel conferenceModel = buildConferenceModel(callstateModel);
                        ConferenceModel getConferenceModel = ConferenceManager.getInstance().getConferenceById(conferenceId);
                        if (getConferenceModel != null) {
                            conferenceModel.setId(getConferenceModel.getId());
                            conferenceModel.setUpdateTime(getConferenceModel.getUpdateTime());
                            conferenceModel.setAdmin(getConferenceModel.getAdmin());
                        }
                        // The placeholder is updated in place, keeping its list position and any
                        // references to it, rather than being replaced.
                        InCallModel inCallModel = InCallManager.getInstance().getInCallModels().getFirst();
                        inCallModel.setConfId(conferenceId);
                        inCallModel.setCallId(callId);
                        inCallModel.setCallName(callName);
                        inCallModel.setCallNumber(callNumber);
                        inCallModel.setTrunk(trunk);
                        inCallModel.setConfAdmin(conferenceModel.getAdmin());
                        inCallModel.setCallState(3);
                        inCallModel.setIncomeTime(System.currentTimeMillis());
                        inCallModel.setLinkedId(linkedId);
                        inCallModel.setCallType(callType);
                        inCallModel.setStartTimestamp(startTimestamp);

                        ConferenceManager.getInstance().mergeAndSaveConference(conferenceModel);

                        Logger.info("call state=" + linkedIdModel.getState());
                        // Cached state 1 answers the call at once, marks the current conference in
                        // meeting and refreshes its info; any other state only logs.
                        if (linkedIdModel.getState() == 1) {
                            Logger.info("invite Conference 自动接听");
                            InCallManager.getInstance().answerCall(callId);
                            ConferenceManager.getInstance().getCurrentConference().setInMeeting(1);
                            ConferenceManager.getInstance().refreshConferenceInfo("no");
                        } else {
                            Logger.info("invite Conference 不做处理");
                        }
                        // onIncomingCall runs for both states once the placeholder is filled.
                        InCallManager.getInstance().onIncomingCall(context);
                    } else {
                        Logger.info("Conference已被拒接或者挂断，不做处理");
                    }
                } else {
                    // Reached when other calls exist, the linked id is new, or the single entry is
                    // not a conference push placeholder.
                    InCallManager.getInstance().answerBusy(callId, context);
                }
            }
        }
    }
}
