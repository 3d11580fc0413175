/*
 * Answers or rejects a ringing call through the in-call manager, then does the follow-up
 * bookkeeping as a task submitted to the thread pool. On answer, the task marks the call record
 * "answer" and, for a non-empty type other than "PushConference", sets the current conference's
 * in-meeting value to 1 and refreshes its info. On reject, the task marks the record "noanswer".
 * Both methods read the first call before acting on it, and each task asks the pool to remove its
 * first call task in a finally block.
 */
package com.jaltalin.linkus.business.call.ring;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.model.InCallModel;

import java.util.concurrent.FutureTask;

public class DefaultRingHandler implements RingHandler {
    @Override
    public void answer(Context context, int index, String type, String callId) {
        // Read before answering so the task later updates the record of the call that was first at
        // that moment; null when there are no calls.
        InCallModel inCallModel = getCurrentCall();
        // A negative index means no call was picked, so the first call is answered instead.
        if (index > -1) {
            InCallManager.getInstance().answerCall(index);
        } else {
            InCallManager.getInstance().answerFirstCall();
        }
        if (InCallManager.getInstance().isConferenceActive()) {
            CallKitManager.instance.setActive(callId);
        }
        FutureTask<Void> futureTask = new FutureTask<>(() -> {
            try {
                if (inCallModel != null) {
                    CallLogManager.getInstance().updateCdrStatus(inCallModel,
                            "answer", "yes");
                }
                // A null or empty type, or "PushConference", skips the conference update.
                if (!TextUtils.isEmpty(type) && !("PushConference".equals(type))) {
                    ConferenceManager.getInstance().getCurrentConference().setInMeeting(1);
                    ConferenceManager.getInstance().refreshConferenceInfo("no");
                }
            } catch (Exception e) {
                // Failures are reported, not rethrown, so the task still returns normally.
                StoragePaths.reportCrash(e, "ring answer");
            }finally {
                // In finally, so the pool's entry is removed even when the update or refresh
                // throws.
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }

            return null;
        });

        ThreadPoolManager.getInstance().submitCallTask(futureTask);
    }

    @Override
    public void reject(Context context, int index, String callId) {
        InCallModel inCallModel = getCurrentCall();
        // With index -1 or lower, the first call is ended instead of sending busy to a chosen
        // call.
        if (index > -1) {
            InCallManager.getInstance().answerBusy(index, context);
        } else {
            InCallManager.getInstance().endFirstCall(context, true);
        }
        if (InCallManager.getInstance().isConferenceActive()) {
            CallKitManager.instance.setDisconnectCause(callId, 1);
        }
        FutureTask<Void> futureTask = new FutureTask<>(() -> {
            try {
                if (inCallModel != null) {
                    CallLogManager.getInstance().updateCdrStatus(inCallModel,
                            "noanswer", "yes");
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "ring reject");
            }finally {
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }

            return null;
        });

        ThreadPoolManager.getInstance().submitCallTask(futureTask);
    }
    @Nullable
    private InCallModel getCurrentCall() {
        // Callers must handle the null returned when hasCalls is false.
        return InCallManager.getInstance().hasCalls() ?
                InCallManager.getInstance().getInCallModels().get(0) : null;
    }
}
