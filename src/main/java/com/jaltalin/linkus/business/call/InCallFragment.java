/*
 * Shows the call at the head of InCallManager's list, plus every other call as text beneath it.
 * Taps, panel clicks and EventBus events are turned into InCallPresenter calls; the presenter is
 * built with this fragment as its InCallView. Each InCallView method picks the head of the list as
 * the shown call, fills the party and the other-calls text, chooses which pair-action buttons
 * appear, and then goes through updateCall for state, duration, mute, speaker and the panel. Most
 * events only call refreshCallState, so the screen is redrawn from the manager's state rather than
 * from the event's contents.
 */
package com.jaltalin.linkus.business.call;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.ActivityResultData;
import com.jaltalin.linkus.holder.AudioRouteEvent;
import com.jaltalin.linkus.holder.CallInfo;
import com.jaltalin.linkus.holder.CallQualityResult;
import com.jaltalin.linkus.holder.CallWaitingEvent;
import com.jaltalin.linkus.holder.ConnectionChangeEvent;
import com.jaltalin.linkus.holder.FlagHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.model.CallQualityModel;
import com.jaltalin.linkus.model.InCallModel;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The in-call screen: the party, the call state and duration, mute, speaker and hang up, and the
 * button panel (hold, keypad, add, attended and blind transfer, record). With two calls it offers
 * switch, or confirm and cancel for an attended transfer; a multiparty call can be managed. All
 * actions go through InCallPresenter. Argument "callOut" true places the call on first show.
 */
public class InCallFragment extends BaseFragment implements InCallView {

    /**
     * Created in findView, so it is null until the view exists; onResume and onDestroy check for
     * that.
     */
    private InCallPresenter presenter;
    /**
     * Owns the button grid; updateCall refreshes it for the shown call.
     */
    private InCallButtonPanel buttonPanel;
    private TextView nameText;
    private TextView numberText;
    private TextView stateText;
    private TextView otherCallsText;
    private Chronometer durationView;
    private Button muteButton;
    private Button speakerButton;
    private Button switchButton;
    private Button confirmButton;
    private Button cancelButton;
    private Button manageButton;

    public InCallFragment() {
        super(R.layout.fragment_incall);
    }

    @Override
    public void findView(View view) {
        // Registered by instance here but removed by class simple name in onDestroy.
        InCallManager.getInstance().addFragment(this);
        nameText = view.findViewById(R.id.incall_name_tv);
        numberText = view.findViewById(R.id.incall_number_tv);
        stateText = view.findViewById(R.id.incall_state_tv);
        durationView = view.findViewById(R.id.incall_duration_ch);
        otherCallsText = view.findViewById(R.id.incall_other_calls_tv);
        muteButton = view.findViewById(R.id.incall_mute_btn);
        speakerButton = view.findViewById(R.id.incall_speaker_btn);
        switchButton = view.findViewById(R.id.incall_switch_btn);
        confirmButton = view.findViewById(R.id.incall_confirm_btn);
        cancelButton = view.findViewById(R.id.incall_cancel_btn);
        manageButton = view.findViewById(R.id.incall_manage_btn);

        // Built before the listeners and before the call-out check, because startCallOut and
        // refreshCallState can reach updateCall, which uses buttonPanel and the text views.
        presenter = new InCallPresenter(this, activity);
        buttonPanel = new InCallButtonPanel(activity, view);
        // Only the grid position is passed on; onPanelClick maps it to an action.
        buttonPanel.getButtonGrid().setOnItemClickListener((parent, v, position, id) -> onPanelClick(position));
        muteButton.setOnClickListener(v -> presenter.toggleMute());
        speakerButton.setOnClickListener(v -> presenter.toggleAudioRoute());
        view.findViewById(R.id.incall_hangup_btn).setOnClickListener(v -> presenter.holdCurrentCall());
        view.findViewById(R.id.incall_quality_btn).setOnClickListener(v -> requestCallQuality());
        switchButton.setOnClickListener(v -> presenter.switchCall());
        confirmButton.setOnClickListener(v -> presenter.confirmTransfer());
        cancelButton.setOnClickListener(v -> presenter.cancelTransfer());
        manageButton.setOnClickListener(v -> presenter.openCallManager());

        // findView runs again when the view is re-created, for example after the waiting-call
        // screen is popped off the back stack, while this instance stays registered. EventBus
        // rejects a second registration, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // CallContainerActivity sets "callOut" only after adding the placed call to
        // InCallManager's list.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean("callOut")) {
            // Cleared so that a re-created screen does not place the call a second time.
            arguments.putBoolean("callOut", false);
            presenter.startCallOut();
        } else {
            presenter.refreshCallState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a picker, the keypad or the waiting-call screen, the call list may have
        // changed meanwhile.
        if (presenter != null) {
            presenter.refreshCallState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The event handlers all use presenter, so they are stopped before the presenter loses its
        // view.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
        InCallManager.getInstance().removeFragment(InCallFragment.class.getSimpleName());
    }

    /** Positions follow InCallButtonPanel: hold, keypad, add, attended, blind, record. */
    private void onPanelClick(int position) {
        // Position 3 passes 0 and position 4 passes 1 to transferCall, matching the
        // attended-then-blind order; any other position does nothing.
        switch (position) {
            case 0:
                presenter.toggleHoldCall();
                break;
            case 1:
                presenter.openKeypad();
                break;
            case 2:
                presenter.multipartyCall();
                break;
            case 3:
                presenter.transferCall(0);
                break;
            case 4:
                presenter.transferCall(1);
                break;
            case 5:
                presenter.toggleRecord();
                break;
            default:
                break;
        }
    }

    /** AppSdk's handler reports the first call's quality back as a CallQualityResult. */
    private void requestCallQuality() {
        Message msg = new Message();
        msg.what = 1005;
        AppSdk.handler.sendMessage(msg);
    }

    //*********************************************  InCallView  *********************************************//

    @Override
    public void showSingleCall(InCallModel model) {
        // A null model leaves the screen as it was.
        if (model == null) {
            return;
        }
        showParty(model.getCallName(), model.getCallNumber());
        // With a null list nothing is appended, so the other-calls text is hidden.
        showOtherCalls(null, model);
        showPairActions(false, false, false);
        updateCall(model);
    }

    @Override
    public void updateCall(InCallModel model) {
        if (model == null) {
            return;
        }
        showState(model);
        // Mute follows the shown call's flag, while speaker follows the manager's audio route,
        // which is shared by all calls.
        muteButton.setSelected(model.isMute());
        muteButton.setText(model.isMute() ? R.string.incall_unmute : R.string.incall_mute);
        speakerButton.setSelected(InCallManager.getInstance().isSpeakerRoute());
        // An answered call gets the full button set; a call not yet answered gets the single-call
        // set.
        if (model.isAccept()) {
            buttonPanel.updateButtons(model);
        } else {
            buttonPanel.updateForSingleCall(model);
        }
    }

    @Override
    public void showActiveMultiparty(LinkedList<InCallModel> callList) {
        // The name line shows the member count in place of a party, and the number line is
        // cleared.
        nameText.setText(getString(R.string.incall_members, callList.size()));
        numberText.setText("");
        // Passing null as the shown call lists every member, including the head.
        showOtherCalls(callList, null);
        // Only the manage button is offered for a running multiparty call.
        showPairActions(false, false, true);
        updateCall(callList.getFirst());
    }

    @Override
    public void showPendingMultiparty(LinkedList<InCallModel> callList) {
        // The new member is dialled at the head of the list; the others wait on hold.
        InCallModel newMember = callList.getFirst();
        // The new member is shown on top while it is being dialled.
        showParty(newMember.getCallName(), newMember.getCallNumber());
        showOtherCalls(callList, newMember);
        showPairActions(false, false, true);
        updateCall(newMember);
    }

    @Override
    public void showTransferCalls(LinkedList<InCallModel> callList) {
        InCallModel transferLeg = callList.getFirst();
        showParty(transferLeg.getCallName(), transferLeg.getCallNumber());
        showOtherCalls(callList, transferLeg);
        // Only the confirm and cancel transfer buttons are shown, for the transfer leg at the head
        // of the list.
        showPairActions(false, true, false);
        updateCall(transferLeg);
    }

    @Override
    public void showTwoCallsPending(LinkedList<InCallModel> callList) {
        InCallModel current = callList.getFirst();
        showParty(current.getCallName(), current.getCallNumber());
        showOtherCalls(callList, current);
        showPairActions(false, false, false);
        // Two calls with no switch button yet: the same layout as showCallList.
        updateCall(current);
    }

    @Override
    public void updateCallList(LinkedList<InCallModel> callList) {
        InCallModel current = callList.getFirst();
        showParty(current.getCallName(), current.getCallNumber());
        showOtherCalls(callList, current);
        // This is the only view method that offers switching between calls.
        showPairActions(true, false, false);
        updateCall(current);
    }

    @Override
    public void showCallList(LinkedList<InCallModel> callList) {
        InCallModel current = callList.getFirst();
        showParty(current.getCallName(), current.getCallNumber());
        showOtherCalls(callList, current);
        showPairActions(false, false, false);
        updateCall(current);
    }

    private void showParty(String name, String number) {
        nameText.setText(TextUtils.isEmpty(name) ? number : name);
        numberText.setText(number);
    }

    /** Lists every call except the one shown on top, each with its state. */
    private void showOtherCalls(LinkedList<InCallModel> callList, InCallModel shown) {
        // For example, with the list [A, B, C] and A shown, the text becomes "B  <state>" and "C
        // <state>" on two lines. Where a call has no name, its number is used instead.
        StringBuilder builder = new StringBuilder();
        if (callList != null) {
            for (InCallModel model : callList) {
                if (model == shown) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(TextUtils.isEmpty(model.getCallName()) ? model.getCallNumber() : model.getCallName())
                        .append("  ").append(getStateText(model));
            }
        }
        otherCallsText.setText(builder);
        // An empty builder, as for a single call, hides the view altogether.
        otherCallsText.setVisibility(builder.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showPairActions(boolean canSwitch, boolean transfer, boolean manage) {
        switchButton.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(transfer ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(transfer ? View.VISIBLE : View.GONE);
        manageButton.setVisibility(manage ? View.VISIBLE : View.GONE);
    }

    /** An answered call shows its running duration; any other state shows its label. */
    private void showState(InCallModel model) {
        stateText.setText(getStateText(model));
        // A start time of 0 means the call has none yet, so no duration is shown.
        if (model.isAccept() && model.getStartTime() > 0) {
            // startTime is wall-clock time, while the chronometer counts from an elapsedRealtime
            // base. The base is set that far back from now: a call started 90 000 ms ago gets a
            // base 90 s in the past, so the chronometer reads 01:30.
            durationView.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - model.getStartTime()));
            durationView.start();
            durationView.setVisibility(View.VISIBLE);
        } else {
            // The chronometer is stopped as well as hidden, so a call that is still ringing shows
            // no leftover count.
            durationView.stop();
            durationView.setVisibility(View.GONE);
        }
    }

    /** Call states: 1 calling, 3 ringing, 4 connecting, 5 answered, 6 hung up. */
    private String getStateText(InCallModel model) {
        // A held call shows the hold label whatever its call state.
        if (model.isHold()) {
            return getString(R.string.call_tip_hold);
        }
        switch (model.getCallState()) {
            case 3:
                return getString(R.string.incall_state_ringing);
            case 4:
                return getString(R.string.incall_state_connecting);
            case 5:
                return getString(R.string.incall_state_answered);
            case 6:
                return getString(R.string.incall_state_ended);
            // State 1, and any value not listed above, falls back to the calling label.
            default:
                return getString(R.string.incall_state_calling);
        }
    }

    //*********************************************  events  *********************************************//

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCallStatus(CallInfo callInfo) {
        // The event's content is not read; the screen is rebuilt from the manager's call list.
        presenter.refreshCallState();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleConnectionChange(ConnectionChangeEvent event) {
        // A sticky event would be delivered again on the next registration, such as a re-created
        // view, so it is removed once handled.
        EventBus.getDefault().removeStickyEvent(event);
        presenter.refreshCallState();
    }

    /** A second call rang in while this one is answered: the waiting-call screen takes over. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCallCallWaiting(CallWaitingEvent event) {
        // Replacing with a back-stack entry keeps this fragment instance. When CallWaitingFragment
        // pops itself, this view is rebuilt, findView runs again, and the call list is redrawn.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.call_container, new CallWaitingFragment());
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRecord(FlagHolder holder) {
        presenter.refreshCallState();
    }

    /**
     * Request code 0 comes when the transfer picker closes and 1 when the add-party picker is
     * left with back. Closed without a transfer leg, the held call is resumed; left with only one
     * call, the held members are resumed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAgentEvent(ActivityResultData data) {
        // Removed first, so the result is handled only once even though it is sticky.
        EventBus.getDefault().removeStickyEvent(data);
        InCallManager manager = InCallManager.getInstance();
        // getFirst would throw on an empty list, so with no calls the result is dropped.
        if (!manager.hasCalls()) {
            return;
        }
        InCallModel first = manager.getInCallModels().getFirst();
        // If the picker closed while a transfer was still pending and the head is not a transfer
        // leg, nothing was picked. The flag is cleared and the original call is taken off hold.
        if (data.getRequestCode() == 0 && manager.isTransferPending() && !first.isTransfer()) {
            manager.setTransferPending(false);
            manager.unholdModel(first);
        } else if (data.getRequestCode() == 1 && manager.isMultipartyPending() && manager.getCallCount() == 1) {
            manager.setMultipartyPending(false);
            manager.unholdAllMembers();
        }
        // Runs in every case that has calls, so the screen reflects whichever change was made
        // above.
        presenter.refreshCallState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCallQuality(CallQualityResult result) {
        CallQualityModel model = result.getQualityModel();
        // The dialog needs an attached activity, so a result that arrives after this fragment has
        // left is ignored.
        if (model == null || !isAdded()) {
            return;
        }
        // Receive and transmit totals, loss and jitter, each on its own line, followed by the
        // remote address.
        String text = "RX: " + model.getRxTotal() + "  loss " + model.getRxLossRate() + "  jitter " + model.getRxJitter()
                + "\nTX: " + model.getTxTotal() + "  loss " + model.getTxLossRate() + "  jitter " + model.getTxJitter()
                + "\n" + model.getRemoteAddr();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.incall_quality)
                .setMessage(text)
                .setPositiveButton(R.string.public_ok, null)
                .show();
    }

    /** CallKit's hold, resume and disconnect requests, posted as sticky strings. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleCallKitAction(String action) {
        // With no calls the sticky action is left in place and is delivered to the next subscriber
        // that registers.
        if (!InCallManager.getInstance().hasCalls()) {
            return;
        }
        InCallModel current = InCallManager.getInstance().getInCallModels().getFirst();
        if ("ON_HOLD".equals(action) || "ON_UN_HOLD".equals(action)) {
            EventBus.getDefault().removeStickyEvent(action);
            // Toggles only when the current hold state differs from the request. For example,
            // ON_HOLD on a call already held gives true != true, so nothing happens.
            if (current.isHold() != "ON_HOLD".equals(action)) {
                presenter.toggleHoldCall();
            }
        } else if ("ON_DISCONNECT_OR_ON_ABORT".equals(action)) {
            EventBus.getDefault().removeStickyEvent(action);
            // Goes through the same presenter call as the hang-up button. Any action string not
            // matched here stays sticky.
            presenter.holdCurrentCall();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerAudioRoute(AudioRouteEvent event) {
        // A change of audio route redraws the speaker button through updateCall.
        presenter.refreshCallState();
    }
}
