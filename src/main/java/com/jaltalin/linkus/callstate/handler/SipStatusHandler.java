/*
 * Reads the call id, state and status code from the model and may send a call report in the
 * background. It then works on a copy of InCallManager's list and writes it back with
 * setInCallModels. State 1 binds the pending outgoing model with call id -1 to its real call id
 * and sets the audio route. State 5 updates the answered call's number, name and route. State 6
 * removes the call; when none are left it closes sound and either finishes all call screens or
 * plays the end tone.
 */
package com.jaltalin.linkus.callstate.handler;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.LinkedIdCache;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.holder.CallInfo;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk3;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.callState.model.CallReportModel;
import com.jaltalin.linkus.manager.callState.model.LabeledDataModel;
import com.jaltalin.linkus.manager.callState.model.SipStatusModel;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.InCallModel;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.Objects;

/**
 * Applies one SIP status update to the in-call list, the audio route and CallKit, then posts a
 * CallInfo event. The early returns (no AudioManager, status 0 or 200 after the last
 * call ends) post no event.
 */
public class SipStatusHandler implements CallStateHandler<SipStatusModel> {

    @Override
    public void handle(SipStatusModel sipStatus) {
        Context context = (Context) sipStatus.getObject();
        int callId = sipStatus.getCallId();
        String callNumber = sipStatus.getCallNumber();
        int dontShowMisscall = sipStatus.getDontShowMisscall();
        int state = sipStatus.getStatus();
        int statusCode = sipStatus.getStatusCode();
        String newCallerId = sipStatus.getNewCallerId();
        String newCallerName = sipStatus.getNewCallerName();

        // Without an AudioManager nothing happens at all, not even the call report.
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) {
            return;
        }

        boolean isMainRoute = false;
        //状态码结束上报cdr
        if (state == 6 && sipStatus.getCallReportModel() != null) {
            // The report is built and sent on a background task. It fills the date from the
            // seconds timestamp, upper-cases the device brand and model, and sets network type to
            // "mobile" when NetworkUtil2 returns 2, otherwise "wifi".
            new AsyncTaskCompat<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    CallReportModel callReportModel = sipStatus.getCallReportModel();
                    if (!TextUtils.isEmpty(callReportModel.getTimestamp())) {
                        callReportModel.setDate(DateTimeUtils.formatTimestampSeconds(Long.valueOf(callReportModel.getTimestamp())));
                    }
                    callReportModel.setDevice_brand(Build.BRAND.toUpperCase());
                    callReportModel.setDevice_model(Build.MODEL.toUpperCase());
                    int networkType = NetworkUtil2.getNetworkType(App.getInstance().getAppContext());
                    callReportModel.setNetwork_type(networkType == 2 ? "mobile" : "wifi");
                    AppSdk.callReport(JSON.toJSONString(callReportModel));
                    return null;
                }
            }.executeParallel();
        }

        //更改当前的通话列表的状态
        if (InCallManager.getInstance().hasCalls()) {
            // Membership changes are made on this copy and stored back later. The models
            // themselves are shared, so state changes on them take effect at once.
            LinkedList<InCallModel> lstCall = new LinkedList(InCallManager.getInstance().getInCallModels());
            InCallModel model = InCallManager.getInstance().findModel(callId, lstCall);
            Logger.info("SipChangeCallState inCallModel " + (model == null ? "== null" : "!= null"));
            int oldCallState = 0;
            //单呼 model等于当前callId，更改状态
            if (model != null) {
                oldCallState = model.getCallState();
                if (oldCallState == 1 && state == 6) {
                    if (lstCall.size() == 1) {
                        //只剩这一路通话时延迟1秒
                        try {
                            // The sleep blocks whichever thread runs handle. An interrupt is only
                            // printed, and processing goes on.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                model.setCallState(state);
                // isMainRoute is true only for a matched outgoing call, and it is carried in the
                // final CallInfo.
                isMainRoute = model.isCallOut();
            } else if (state == 1) {
                //找到callId为-1的通话，更改状态，并播回铃音
                model = InCallManager.getInstance().findModel(-1, lstCall);
                if (model != null) {
                    // CallKit is told about the outgoing call only in conference mode, and not for
                    // multiparty invites.
                    if (InCallManager.getInstance().isConferenceActive() && !model.isMultiparty()) {
                        CallKitManager.instance.putOutgoingCall(callNumber);
                    }

                    model.setCallState(state);
                    // From here on the call is found by its real id instead of -1.
                    model.setCallId(callId);
                    model.setSipCallId(sipStatus.getSipCallId());

                    // The route is chosen in this order: bluetooth, then speaker, then wired or
                    // earpiece. The state-5 single-call branch uses the same order.
                    AudioRouteManager.getInstance().setRouteType(3);
                    if (InCallManager.getInstance().isBluetoothRoute()) {
                        AudioRouteManager.getInstance().routeToBluetooth(context);
                    } else if (InCallManager.getInstance().isSpeakerRoute()) {
                        AudioRouteManager.getInstance().routeToSpeaker(context);
                    } else {
                        AudioRouteManager.getInstance().routeToWiredOrEarpiece(context);
                    }

                    //转出的电话不播铃音
                    if (!model.isTransfer()) {
                        Message message = new Message();
                        message.what = 1001;
                        message.obj = context;
                        AppSdk.handler.sendMessage(message);
                    }
                }
            }

            if (state == 6) {
                if (model != null) {
                    if (InCallManager.getInstance().isConferenceActive()) {
                        // CallKit is keyed by the conference admin for conference members and by
                        // the call number otherwise. State 5 makes the same choice.
                        String number = TextUtils.isEmpty(model.getConfId()) ? model.getCallNumber() : model.getConfAdmin();
                        CallKitManager.instance.setDisconnectCause(number, 0);
                    }
                    if (!LoginManager.isPSeriesLogin()) {
                        AppSdk.updateCdrCallee(model.getCdrId(), newCallerId);
                    }
                }

                // A CDR is deleted only for a call with a positive call type when the event sets
                // dontShowMisscall to 1. It is kept when the call's linked-id record has state 2.
                if (model != null && model.getCallType() > 0 && dontShowMisscall == 1) {
                    Logger.info("SipChangeCallState delete cdr :%s", model.toString());
                    //主动拒接的通话不删除cdr
                    if (model.getLinkedId() != null && LinkedIdCache.getInstance().findByLinkedId(model.getLinkedId()).getState() == 2) {
                        Logger.info("SipChangeCallState 主动拒接的通话不删除cdr");
                    } else {
                        CallLogManager.getInstance().deleteCdrByIds(model.getCdrId());
                    }
                }

                // Removal comes after the CDR steps, which still read the model, and before the
                // empty-list check.
                InCallManager.getInstance().removeCallFromList(callId, lstCall);

                //邀请的成员未接听就挂断，解hold原有通话
                if (InCallManager.getInstance().isMultipartyPending() && InCallManager.getInstance().isHoldingAll()) {
                    if (model != null && !model.isRealAnswer()) {
                        Logger.info("SipChangeCallState 邀请的成员未接听通话挂断，解hold原有通话");
                        InCallManager.getInstance().unholdAllMembers();
                    }
                }

                // This branch runs only when the ended call was the last one in the copy.
                if (!CollectionUtils.isNotEmpty(lstCall)) {
                    AppSdk3.closeSound();
                    if (InCallManager.getInstance().isConferenceActive()) {
                        CallKitManager.instance.setAllDisconnected();
                    }

                    // A call to "Conference", or an incoming call that was in state 3 before this
                    // update, ends all call screens at once. Any other last call goes through the
                    // end tone instead.
                    if ("Conference".equals(callNumber)
                            || (model != null && !model.isCallOut() && oldCallState == 3)) {
                        //结束整个多方通话页面
                        ConferenceManager.getInstance().setCurrentConference((ConferenceModel) null);
                        InCallManager.getInstance().setInCallModels(lstCall);
                        InCallManager.getInstance().finishAllCalls(context);
                    } else {
                        // Stored first: the tone's end (at once when it cannot play) closes
                        // the screen only when no calls are left.
                        InCallManager.getInstance().setInCallModels(lstCall);
                        AudioRouteManager.getInstance().startPlay(2);
                        // Other status codes fall through and post CallInfo with this status code.
                        if (statusCode == 0 || statusCode == 200) {
                            return;
                        }
                    }
                }
            } else if (state == 5) {
                if (model != null) {
                    Logger.info("SipChangeCallState inCallModel:%s", model.toString());
                    String number = TextUtils.isEmpty(model.getConfId()) ? model.getCallNumber() : model.getConfAdmin();
                    if (InCallManager.getInstance().isConferenceActive()) {
                        CallKitManager.instance.setActive(number);
                    }
                    //号码变更时，更新号码和名字
                    if (!TextUtils.isEmpty(newCallerId)
                            && !Objects.equals(model.getCallNumber(), newCallerId)) {
                        // The extension lookup uses the old number, before it is replaced.
                        ExtensionModel extensionModel = AppHelper.findExtension(model.getCallNumber());
                        //名字更改时
                        if (!TextUtils.isEmpty(newCallerName) && !Objects.equals(model.getCallName(), newCallerName)) {
                            LabeledDataModel labeledDataModel = InCallManager.getInstance().getCallNameInfo(newCallerName, newCallerId, model.isCallOut());
                            model.setCallName(labeledDataModel.getLabel());
                            model.setCompany(labeledDataModel.getName());
                            model.setObject(labeledDataModel.getData());
                        }
                        if (LoginManager.isPSeriesLogin()) {
                            // On P-series logins the number is replaced only when the old number
                            // is no known extension, or that extension's caller id differs from
                            // newCallerId.
                            if (extensionModel == null || !Objects.equals(extensionModel.getCallerid(), newCallerId)) {
                                model.setCallNumber(newCallerId);
                                model.setNewCallerId(newCallerId);
                            }
                        } else {
                            model.setCallNumber(newCallerId);
                            AppSdk.updateCdrCallee(model.getCdrId(), newCallerId);
                        }
                    }

                    // The start time is reset on every state-5 update for this model.
                    model.setStartTime(System.currentTimeMillis());
                    model.setSipCallId(sipStatus.getSipCallId());

                    if (!LoginManager.isPSeriesLogin()) {
                        model.setRecordAble(true);
                    }

                    //单呼
                    if (InCallManager.getInstance().hasCalls() && InCallManager.getInstance().getInCallModels().size() == 1) {
                        AudioRouteManager.getInstance().setRouteType(3);
                        if (InCallManager.getInstance().isBluetoothRoute()) {
                            AudioRouteManager.getInstance().routeToBluetooth(context);
                        } else if (InCallManager.getInstance().isSpeakerRoute()) {
                            AudioRouteManager.getInstance().routeToSpeaker(context);
                        } else {
                            AudioRouteManager.getInstance().routeToWiredOrEarpiece(context);
                        }
                        Logger.info("SipChangeCallState speakerOn:%b,mode:%d", mAudioManager.isSpeakerphoneOn(), mAudioManager.getMode());
                    } else if (model.isMultiparty()) {
                        Logger.info("SipChangeCallState conferenceJoin callStatus:%s", model.getCallStatus());
                        // lastActionTime is set only while it is still zero, so the first time is
                        // kept.
                        if (InCallManager.getInstance().getLastActionTime() == 0) {
                            InCallManager.getInstance().setLastActionTime(System.currentTimeMillis());
                        }
                        //邀请的成员接听后，解hold被hold的通话和多方通话
                        if (model.isRealAnswer()) {
                            // With exactly two calls the last one is unheld if it is held. All
                            // members are then unheld in every case.
                            if (lstCall.size() == 2) {
                                if (lstCall.getLast().isHold()) {
                                    InCallManager.getInstance().unholdModel(lstCall.getLast());
                                }
                            }
                            InCallManager.getInstance().unholdAllMembers();
                        }
                    }
                }

                // Playback stops only when one call remains; with more calls it goes on.
                if (lstCall.size() == 1) {
                    AudioRouteManager.getInstance().stopPlay();
                }
            }
            // The copy is written back for every state, including states not handled above.
            InCallManager.getInstance().setInCallModels(lstCall);
        } else {
            if (InCallManager.getInstance().isConferenceActive()) {
                CallKitManager.instance.setAllDisconnected();
            }
            // With no calls at all, sound is closed unless the state is 3 or the status code is
            // 180.
            if (state != 3 && statusCode != 180) {
                AppSdk3.closeSound();
            }
        }

        // Posted on every path that does not return early, including updates that matched no
        // model.
        EventBus.getDefault().post(new CallInfo(statusCode, state, callId, isMainRoute, callNumber));
    }
}
