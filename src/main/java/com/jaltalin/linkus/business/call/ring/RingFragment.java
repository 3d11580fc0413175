/*
 * Shows the first call in InCallManager as the ringing call. The answer and reject buttons,
 * CallKit's sticky action strings and call status events lead either to RingHandler calls or to a
 * change of the fragment in call_container. Each handler reads the ringing call again from
 * InCallManager instead of keeping it, so if the call ended in between, answer and reject do
 * nothing. EventBus registration starts in findView, after the views exist, and ends in onDestroy.
 * Because the subscriptions are sticky, an action posted before this screen was built is delivered
 * on registration and then removed, so it runs once.
 */
package com.jaltalin.linkus.business.call.ring;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.call.InCallFragment;
import com.jaltalin.linkus.business.conference.ConferenceInCallFragment;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.CallInfo;
import com.jaltalin.linkus.holder.ConnectionChangeEvent;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.model.InCallModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The incoming-call screen: the caller (or the conference) and answer and reject. Answering goes
 * on to the in-call screen, or to the conference screen for a conference call; rejecting ends the
 * call and with it the call screen.
 */
public class RingFragment extends BaseFragment {

    /**
     * Answer and reject go through this handler, which receives the id from getCallKitId along
     * with the call id.
     */
    private final RingHandler ringHandler = new DefaultRingHandler();
    private TextView nameText;
    private TextView numberText;
    private TextView stateText;

    public RingFragment() {
        super(R.layout.fragment_ring);
    }

    @Override
    public void findView(View view) {
        nameText = view.findViewById(R.id.ring_name_tv);
        numberText = view.findViewById(R.id.ring_number_tv);
        stateText = view.findViewById(R.id.ring_state_tv);
        view.findViewById(R.id.ring_answer_btn).setOnClickListener(v -> answer());
        view.findViewById(R.id.ring_reject_btn).setOnClickListener(v -> reject());
        showCaller();
        // EventBus rejects a second register of the same subscriber, so the check keeps a later
        // findView for a new view from failing while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private InCallModel getRingingCall() {
        // The head of InCallManager's list is taken as the ringing call. With no calls the result
        // is null, and every caller of this method returns early on null.
        return InCallManager.getInstance().hasCalls() ? InCallManager.getInstance().getInCallModels().getFirst() : null;
    }

    private void showCaller() {
        InCallModel model = getRingingCall();
        if (model == null) {
            return;
        }
        // An empty contact name falls back to the number, so an unknown caller "1002" shows "1002"
        // on both lines.
        nameText.setText(TextUtils.isEmpty(model.getCallName()) ? model.getCallNumber() : model.getCallName());
        numberText.setText(model.getCallNumber());
        // A conference call is told apart by a non-empty conference id, the same test used in
        // getCallKitId and showAnswered.
        stateText.setText(TextUtils.isEmpty(model.getConfId()) ? R.string.ring_incoming : R.string.ring_incoming_conference);
    }

    /** CallKit keys a conference call by its admin and any other call by its number. */
    private String getCallKitId(InCallModel model) {
        return TextUtils.isEmpty(model.getConfId()) ? model.getCallNumber() : model.getConfAdmin();
    }

    public void answer() {
        InCallModel model = getRingingCall();
        if (model == null) {
            return;
        }
        // The handler is called first and the screen switches after it; the CallKit path in
        // handleCallKitAction goes through this same method.
        ringHandler.answer(activity, model.getCallId(), model.getConfId(), getCallKitId(model));
        showAnswered(model);
    }

    private void reject() {
        InCallModel model = getRingingCall();
        if (model != null) {
            ringHandler.reject(activity, model.getCallId(), getCallKitId(model));
        }
    }

    private void showAnswered(InCallModel model) {
        // A call status event or a late click can arrive after the fragment has left its activity,
        // and then the transaction is skipped.
        if (!isAdded()) {
            return;
        }
        Fragment next = TextUtils.isEmpty(model.getConfId()) ? new InCallFragment() : new ConferenceInCallFragment();
        // replace adds no back-stack entry, so back does not return to the ringing screen.
        // commitAllowingStateLoss lets the switch happen even after the activity has saved its
        // state.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.call_container, next)
                .commitAllowingStateLoss();
    }

    /** Leaves for the in-call screen once the call was answered elsewhere, for example by CallKit. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCallStatus(CallInfo callInfo) {
        InCallModel model = getRingingCall();
        if (model == null) {
            return;
        }
        // isAccept set means the call was answered without this screen's button. Otherwise only
        // the caller rows are redrawn, for example after the first call changed.
        if (model.isAccept()) {
            showAnswered(model);
        } else {
            showCaller();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleConnectionChange(ConnectionChangeEvent event) {
        // The sticky connection event is removed so it doesn't linger for later subscribers;
        // nothing else changes here.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /** CallKit's answer and reject requests, posted as sticky strings while in the background. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleCallKitAction(String action) {
        // The sticky string is removed before acting so a later registration does not replay the
        // answer or reject. Strings other than these two stay sticky.
        if ("ANSWER_CALL".equals(action)) {
            EventBus.getDefault().removeStickyEvent(action);
            answer();
        } else if ("REJECT_CALL".equals(action)) {
            EventBus.getDefault().removeStickyEvent(action);
            reject();
        }
    }
}
