package com.jaltalin.linkus.business.call;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.call.ring.DefaultRingHandler;
import com.jaltalin.linkus.business.call.ring.RingHandler;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.CallInfo;
import com.jaltalin.linkus.holder.ConnectionChangeEvent;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.model.InCallModel;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown over the in-call screen when a second call rings in (call waiting). The waiting call can
 * be answered while the current one is held, answered after hanging up the current one, or
 * rejected. Before acting, the waiting call is moved to the head of the call list, so the ring
 * handler answers or rejects it and logs its own record.
 */
public class CallWaitingFragment extends BaseFragment {

    private final RingHandler ringHandler = new DefaultRingHandler();
    private int waitingCallId = -1;

    public CallWaitingFragment() {
        super(R.layout.fragment_call_waiting);
    }

    @Override
    public void findView(View view) {
        InCallModel waiting = findWaitingCall();
        if (waiting != null) {
            waitingCallId = waiting.getCallId();
            TextView nameText = view.findViewById(R.id.waiting_name_tv);
            TextView numberText = view.findViewById(R.id.waiting_number_tv);
            nameText.setText(TextUtils.isEmpty(waiting.getCallName()) ? waiting.getCallNumber() : waiting.getCallName());
            numberText.setText(waiting.getCallNumber());
        }
        view.findViewById(R.id.waiting_hold_answer_btn).setOnClickListener(v -> answer(false));
        view.findViewById(R.id.waiting_end_answer_btn).setOnClickListener(v -> answer(true));
        view.findViewById(R.id.waiting_reject_btn).setOnClickListener(v -> reject());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The waiting call is the one that is neither placed, answered nor accepted. */
    private InCallModel findWaitingCall() {
        for (InCallModel model : InCallManager.getInstance().getInCallModels()) {
            if (!model.isCallOut() && !model.isAnswer() && !model.isAccept()) {
                return model;
            }
        }
        return null;
    }

    /** Moves the waiting call to the head of the list and returns the call it displaced. */
    private InCallModel moveWaitingToHead(InCallModel waiting) {
        LinkedList<InCallModel> calls = InCallManager.getInstance().getInCallModels();
        InCallModel current = calls.getFirst();
        calls.remove(waiting);
        calls.addFirst(waiting);
        return current;
    }

    private void answer(boolean endCurrent) {
        InCallModel waiting = InCallManager.getInstance().getModelById(waitingCallId);
        if (waiting == null) {
            close();
            return;
        }
        InCallModel current = moveWaitingToHead(waiting);
        if (current != waiting) {
            if (endCurrent) {
                InCallManager.getInstance().hangUpCallById(current.getCallId(), activity);
            } else {
                InCallManager.getInstance().holdModel(current);
            }
        }
        ringHandler.answer(activity, waiting.getCallId(), waiting.getConfId(), waiting.getCallNumber());
        close();
    }

    private void reject() {
        InCallModel waiting = InCallManager.getInstance().getModelById(waitingCallId);
        if (waiting != null) {
            moveWaitingToHead(waiting);
            ringHandler.reject(activity, waiting.getCallId(), waiting.getCallNumber());
        }
        close();
    }

    private void close() {
        if (isAdded()) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleConnectionChange(ConnectionChangeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    /** Leaves once the waiting call is gone, for example when its caller hung up. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCallStatus(CallInfo callInfo) {
        if (InCallManager.getInstance().getModelById(waitingCallId) == null) {
            close();
        }
    }
}
