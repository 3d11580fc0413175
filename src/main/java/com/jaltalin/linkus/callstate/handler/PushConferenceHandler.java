/*
 * Handles a pushed notice of a new conference by adding a placeholder call, marked with the
 * conference id "PushConference", which ConferenceNewCallHandler fills in once the real invite
 * arrives. A repeat push for a seen linked id only reopens the call screen when InCallManager
 * allows it.
 */
package com.jaltalin.linkus.callstate.handler;

import android.content.Context;
import android.os.Message;

import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.LinkedIdCache;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.callState.model.PushNewConferenceModel;
import com.jaltalin.linkus.model.InCallModel;

public class PushConferenceHandler implements CallStateHandler<PushNewConferenceModel> {
    @Override
    public void handle(PushNewConferenceModel model) {
        Logger.info("PushNewConferenceState %s", model.toString());
        Context context = model.getContext();
        String linkedId = model.getLinkedId();
        long startTimestamp = model.getStartTimestamp();
        int callType = model.getCallType();
        // The duplicate check uses start time 0 rather than the pushed start, although the pushed
        // start is stored on the entry below.
        boolean isSameCall = LinkedIdCache.getInstance().checkDuplicate(linkedId, 0);
        // A blocking GSM call makes the push do nothing, though the duplicate check above has
        // already run.
        if (InCallManager.getInstance().isGsmCallBlocking()) {
            return;
        }

        if (!isSameCall) {
            AudioRouteManager.getInstance().checkMicrophoneAvailable();
            if (InCallManager.getInstance().isConferenceActive()) {
                CallKitManager.instance.putIncomingCall(model.getAdmin());
            }
            AudioRouteManager.getInstance().startPlay(1);
            Message msg = new Message();
            msg.what = 1002;
            msg.obj = context;
            AppSdk.handler.sendMessage(msg);
            // placeholder call until the conference invite arrives
            InCallModel inCallModel = new InCallModel(-1, model.getAdmin());
            // This marker must match the string ConferenceNewCallHandler compares against to find
            // the placeholder.
            inCallModel.setConfId("PushConference");
            inCallModel.setCallState(3);
            inCallModel.setLinkedId(linkedId);
            inCallModel.setCallType(callType);
            inCallModel.setStartTimestamp(startTimestamp);
            InCallManager.getInstance().getInCallModels().add(inCallModel);
            InCallManager.getInstance().jumpToCallActivity(context, true);
        } else if (InCallManager.getInstance().canTransfer(model.getNotifyType(), model.getLinkedId())) {
            InCallManager.getInstance().jumpToCallActivity(context, true);
        }
    }
}
