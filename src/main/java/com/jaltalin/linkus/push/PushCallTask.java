/*
 * Callable that turns an incoming-call push into a CallStatusModel and dispatches it through
 * InCallManager with a PushCallHandler. PushHandler wraps it in a FutureTask and queues it with
 * ThreadPoolManager.submitCallTask. Whether the call succeeds or fails, it removes the first entry
 * of that call-task queue, so the next queued push task can run.
 */
package com.jaltalin.linkus.push;

import android.content.Context;

import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.callstate.handler.PushCallHandler;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.manager.callState.model.CallStatusModel;

import java.util.concurrent.Callable;

public final class PushCallTask implements Callable {
    private final Context context;
    private final String title;
    private final String fromCaller;
    private final String callId;
    private final long startTimestamp;
    private final int callType;
    private final String companyName;
    private final PushMessage pushMessage;
    private final int ringTimeout;

    /**
     * The ringTimeout passed here is the value PushHandler already resolved through InCallManager,
     * not the raw push field.
     */
    public PushCallTask(Context context, String title, String fromCaller, String callId, long startTimestamp, int ringTimeout, int callType, String companyName, PushMessage pushMessage) {
        this.context = context;
        this.title = title;
        this.fromCaller = fromCaller;
        this.callId = callId;
        this.startTimestamp = startTimestamp;
        this.ringTimeout = ringTimeout;
        this.callType = callType;
        this.companyName = companyName;
        this.pushMessage = pushMessage;
    }

    @Override
    public final Object call() throws Exception {
        // The push's notifyType is copied onto the model before dispatch, so the handler sees how
        // the push arrived.
        try {
            CallStatusModel callStatusModel = new CallStatusModel(context, title, fromCaller, callId, startTimestamp, ringTimeout, callType, companyName);
            callStatusModel.setStatus(pushMessage.getNotifyType());
            InCallManager.getInstance().dispatch(callStatusModel, new PushCallHandler());
        } catch (Exception e) {
            // Failures are reported and swallowed, so the FutureTask completes normally and call
            // returns null.
            StoragePaths.reportCrash(e, "pushWithCall pushCall");
        } finally {
            // Runs on every exit path, which keeps each submitCallTask paired with one removal.
            ThreadPoolManager.getInstance().removeFirstCallTask();
        }
        return null;
    }
}
