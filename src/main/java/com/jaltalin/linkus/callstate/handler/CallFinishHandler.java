/*
 * Reacts to the end of a call by tearing down matching in-call entries, fixing the call-log
 * record, possibly raising a missed-call notification and possibly reopening the main screen. The
 * event's linked id and start timestamp tie it to entries in the shared InCallManager list and to
 * LinkedIdCache records; the push and conference handlers in this package add to both. Entries
 * with a real call id are ended through InCallManager, while placeholder entries with id -1 are
 * removed and announced over EventBus. The notification check runs after the CDR work and reads
 * the same LinkedIdCache.
 */
package com.jaltalin.linkus.callstate.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.extension.LinkedIdCache;
import com.jaltalin.linkus.dialer.AudioRouteManager;
import com.jaltalin.linkus.holder.CallInfo;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.manager.callState.model.CallEventModel;
import com.jaltalin.linkus.model.CdrModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.LinkedIdModel;
import com.jaltalin.linkus.push.SystemNotifier;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;

public class CallFinishHandler implements CallStateHandler<CallEventModel> {
    @Override
    public void handle(CallEventModel model) {
        String callNumber = model.getCallNumber();
        String linkedId = model.getLinkedId();
        long startTimestamp = model.getTimestamp();
        Context context = model.getContext();
        String trunk = model.getTrunkName();
        int callId = model.getCallId();
        int callType = model.getCallType();
        // Conference events, and events missing a number or linked id, skip the list teardown and
        // the CDR work but still reach the notification and activity steps below.
        if (!TextUtils.isEmpty(callNumber) && !"Conference".equals(callNumber) && !TextUtils.isEmpty(linkedId)) {
            // Teardown only runs when checkDuplicate reports this linked id and start time as
            // already seen; otherwise the list is left untouched.
            if (LinkedIdCache.getInstance().checkDuplicate(linkedId, startTimestamp)) {
                LinkedList<InCallModel> mInCallModels = InCallManager.getInstance().getInCallModels();
                if (CollectionUtils.isNotEmpty(mInCallModels)) {
                    // The loop walks a copy because the placeholder branch passes the live list to
                    // removeCallFromList; removing from a LinkedList while iterating it directly
                    // would throw ConcurrentModificationException.
                    for (InCallModel inCallModel : new LinkedList<>(mInCallModels)) {
                        if (isSameFinishedCall(inCallModel, linkedId, startTimestamp)) {
                            // Id -1 is what the push handlers give placeholder entries before any
                            // SDK call exists, so only real calls are hung up or answered busy;
                            // state 5 selects hang-up, and any other state answers busy.
                            if (inCallModel.getCallId() > -1) {
                                if (inCallModel.getCallState() == 5) {
                                    InCallManager.getInstance().hangUpCallById(inCallModel.getCallId(), context);
                                } else {
                                    InCallManager.getInstance().answerBusyOnException(inCallModel.getCallId(), context);
                                }
                            } else {
                                // A placeholder has nothing to hang up, so it is dropped from the
                                // list, a CallInfo with code 200 carrying its state, id, direction
                                // and number is posted, playback stops and the call screen is
                                // closed.
                                InCallManager.getInstance().removeCallFromList(inCallModel.getCallId(), mInCallModels);
                                EventBus.getDefault().post(new CallInfo(200, inCallModel.getCallState(), inCallModel.getCallId(), inCallModel.isCallOut(), inCallModel.getCallNumber()));
                                AudioRouteManager.getInstance().stopPlay();
                                InCallManager.getInstance().finishCallActivity();
                            }
                            // While a conference is active, CallKit gets a disconnect for the
                            // entry, keyed by its own number for a plain call or by the conference
                            // admin when a conference id is set.
                            if (InCallManager.getInstance().isConferenceActive()) {
                                String conferenceAdminNumber = TextUtils.isEmpty(inCallModel.getConfId()) ? inCallModel.getCallNumber() : inCallModel.getConfAdmin();
                                CallKitManager.instance.setDisconnectCause(conferenceAdminNumber, 0);
                            }
                        }
                    }
                }
            }

            // A missing cache record for this id and start yields false, so such calls fall
            // through to inserting a record instead.
            if (shouldDeleteCdr(linkedId, startTimestamp, trunk)) {
                String cdrId = CallLogManager.getInstance().getIdByLinkedId(linkedId);
                if (!TextUtils.isEmpty(cdrId)) {
                    CallLogManager.getInstance().deleteCdrByIds(cdrId);
                }
            } else {
                // The part of the linked id before the first dot is read as the call time, e.g.
                // "12345.6" gives 12345; a non-numeric prefix makes Long.decode throw
                // NumberFormatException.
                long timeStamp = Long.decode(linkedId.split("\\.")[0]);
                String currentUser = ExtensionCache.getCachedUserName();
                if (!TextUtils.isEmpty(currentUser)) {
                    // With no cached user name no record is written, and only the first record the
                    // SDK returns is cached locally.
                    CdrModel[] cdrs = AppSdk.insertCdr(linkedId, currentUser, callNumber, "0", "noanswer", timeStamp + "", "server", "no");
                    if (cdrs != null && cdrs.length > 0) {
                        CallLogManager.getInstance().insertOrReplaceCdr(cdrs[0]);
                    }
                }
            }
        }

        // The notification path runs only when the app is not in the foreground or the screen is
        // locked, and it applies to every event, including those skipped above.
        if (!DeviceUtils.isForeground(context, App.getInstance().isDebugFlag()) || DeviceUtils.isScreenLocked(context)) {
            if ("Conference".equals(callNumber)) {
                try {
                    // For conference events the calling thread pauses 100 ms before the
                    // notification check.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // shouldNotifyMissedCall is evaluated before the multi-call check, so it sets the
            // cached notification status to 1 even when multi-call is off and nothing is shown;
            // call type 1 skips both.
            if (callType != 1 && shouldNotifyMissedCall(linkedId)) {
                if (AppHelper.isMultiCallEnabled()) {
                    SystemNotifier systemNotifier = new SystemNotifier();
                    systemNotifier.showMissedCallNotification(context, "Missed Call", callNumber, callId);
                }
            }
        }

        // Call id 0 with a linked id marks the log entry as not answered, whatever the branches
        // above did.
        if (!TextUtils.isEmpty(linkedId) && callId == 0) {
            CallLogManager.getInstance().markNoAnswerByLinkedId(linkedId);
        }

        if (model.isConnected()) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            // The context may not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
            // start an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", "Missed Call");
            context.startActivity(intent);
        }
    }

    /**
     * An entry matches on an equal linked id plus a start time that is either 0, which matches any
     * event start, or equal to it; e.g. stored 0 against event 500 matches, stored 400 against 500
     * does not, and an entry with an empty linked id never matches.
     */
    private static boolean isSameFinishedCall(InCallModel inCallModel, String linkedId, long startTimeStamp) {
        Logger.info("isFinishCall " + inCallModel + ";linkedId=" + linkedId + ";startTimeStamp=" + startTimeStamp);
        return !TextUtils.isEmpty(inCallModel.getLinkedId())
                && inCallModel.getLinkedId().equals(linkedId)
                && (inCallModel.getStartTimestamp() == 0 ||
                (inCallModel.getStartTimestamp() > 0 && inCallModel.getStartTimestamp()
                        == startTimeStamp));
    }

    /**
     * An empty linked id always notifies. Otherwise the notification fires at most once: only when
     * the SDK still holds the record for the id (it answers 0) and the cached status is 0. The
     * status is then set to 1.
     */
    private static boolean shouldNotifyMissedCall(String linkedId) {
        if (TextUtils.isEmpty(linkedId)) {
            return true;
        }

        boolean shouldNotify = false;
        LinkedIdModel model = LinkedIdCache.getInstance().findByLinkedId(linkedId);

        // The SDK is queried even when the cache has no entry; a null model or a nonzero status
        // leaves shouldNotify false.
        if (AppSdk.hasCdrByLinkedId(linkedId) == 0 && model != null && model.getNoticationStatus() == 0) {
            shouldNotify = true;
        }
        if (shouldNotify) {
            // model cannot be null here, because shouldNotify is only set when the lookup returned
            // a record.
            model.setNoticationStatus(1);
            LinkedIdCache.getInstance().updateLinkedId(model);
        }
        return shouldNotify;
    }

    /**
     * Deletion needs a cache record for this id and start whose state is not 2, plus a trunk value
     * of exactly "yes"; a null trunk returns false.
     */
    private static boolean shouldDeleteCdr(String linkedId, long startTimeStamp, String trunk) {
        LinkedIdModel linkedIdModel = LinkedIdCache.getInstance().findLinkedId(linkedId, startTimeStamp);
        Logger.info("isDeleteCdr linkedIdModel:%s", JSON.toJSONString(linkedIdModel));
        if (linkedIdModel == null || 2 == linkedIdModel.getState()) {
            return false;
        }
        return "yes".equals(trunk);
    }
}
