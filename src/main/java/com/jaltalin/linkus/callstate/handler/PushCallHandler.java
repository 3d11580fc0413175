/*
 * Turns a pushed incoming-call notice into a placeholder call before the SDK reports the call
 * itself. A repeat of an already seen linked id and start only reopens the call screen, and only
 * when InCallManager allows it. For a new call, unless a GSM call is blocking, the handler starts
 * playback, adds an InCallModel with id -1 to the shared list, writes a "noanswer" call-log record
 * and opens the call screen. CallFinishHandler later treats that id -1 entry as a placeholder and
 * removes it.
 */
package com.jaltalin.linkus.callstate.handler;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.LinkedIdCache;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.callState.model.CallStatusModel;
import com.jaltalin.linkus.manager.callState.model.LabeledDataModel;
import com.jaltalin.linkus.model.CdrModel;
import com.jaltalin.linkus.model.InCallModel;

public class PushCallHandler implements CallStateHandler<CallStatusModel> {
    @Override
    public void handle(CallStatusModel callstateModel) {
        Context context = callstateModel.getContext();
        String linkedId = callstateModel.getLinkedId();
        long startTimestamp = callstateModel.getStartTimestamp();
        int ringTimeout = callstateModel.getRingTimeout();
        String trunk = callstateModel.getTrunk();
        String callNumber = callstateModel.getCallNumber();
        String callerId = callstateModel.getCallerId();
        int callType = callstateModel.getCallType();
        // This is parsed before any branch, so a linked id whose prefix before the first dot is
        // not a number throws even for repeated pushes; "12345.6" gives 12345.
        long timeStamp = Long.decode(linkedId.split("\\.")[0]);

        boolean isSameCall = LinkedIdCache.getInstance().checkDuplicate(linkedId, startTimestamp);

        Logger.info("push来电处理 isDuplicate=%b,ringTimeout时间=%d", isSameCall, ringTimeout);
        if (isSameCall) {
            if (InCallManager.getInstance().canTransfer(callstateModel.getStatus(), linkedId)) {
                InCallManager.getInstance().jumpToCallActivity(context, true);
            }
        } else {
            if (!InCallManager.getInstance().isGsmCallBlocking()) {
                AudioRouteManager.getInstance().checkMicrophoneAvailable();
                if (InCallManager.getInstance().isConferenceActive()) {
                    CallKitManager.instance.putIncomingCall(callNumber);
                }
                AudioRouteManager.getInstance().startPlay(1);
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = context;
                AppSdk.handler.sendMessage(msg);

                // Id -1 marks an entry with no SDK call yet.
                InCallModel inCallModel = new InCallModel(-1, callNumber);
                LabeledDataModel labeledDataModel = InCallManager.getInstance().getCallNameInfo(trunk, callNumber, false);
                // The lookup's name becomes the company, falling back to the pushed caller id when
                // the name is empty.
                inCallModel.setCompany(!TextUtils.isEmpty(labeledDataModel.getName()) ? labeledDataModel.getName() : callerId);
                inCallModel.setCallName(labeledDataModel.getLabel());
                inCallModel.setObject(labeledDataModel.getData());
                inCallModel.setCallState(3);
                inCallModel.setLinkedId(linkedId);
                inCallModel.setCallType(callType);
                inCallModel.setStartTimestamp(startTimestamp);
                InCallManager.getInstance().getInCallModels().add(inCallModel);

                String currentUser = ExtensionCache.getCachedUserName();
                // The record needs both a number and a cached user name, and its id is stored on
                // the entry as a string.
                if (!TextUtils.isEmpty(callNumber) && !TextUtils.isEmpty(currentUser)) {
                    CdrModel[] callCdrs = AppSdk.insertCdr(linkedId, currentUser, callNumber, "0", "noanswer", timeStamp + "", "server", "no");
                    if (callCdrs != null && callCdrs.length > 0) {
                        CallLogManager.getInstance().insertOrReplaceCdr(callCdrs[0]);
                        inCallModel.setCdrId(callCdrs[0].getId() + "");
                    }
                }
                // Only status 2 counts as coming from push when the call screen opens.
                boolean fromPush = callstateModel.getStatus() == 2;
                InCallManager.getInstance().jumpToCallActivity(context, fromPush);
            }
        }
    }
}
