/*
 * Builds the six in-call buttons from three parallel resource arrays, shows them in a grid through
 * InCallButtonAdapter, and recomputes each button's enabled and pressed flags from the call state.
 * The public update methods change the button models first and call notifyAdapter last, so the
 * grid redraws with the final state. setButtonEnabled also clears the pressed flag, so a full
 * update starts by re-enabling everything and applies presses only after the enabling step for
 * that button.
 */
package com.jaltalin.linkus.business.call;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.model.InCallBtnModel;
import com.jaltalin.linkus.model.InCallModel;

import java.util.ArrayList;

/**
 * Controller for the in-call button panel (hold, keypad, add, transfer, etc.).
 */
public class InCallButtonPanel {

    /**
     * Icon, active icon and label arrays are read by the same index, so position i is one button
     * in all three. Indexes 0 to 5 are hold, keypad, add, attended transfer, blind transfer and
     * record, and the rest of this class addresses buttons by those numbers.
     */
    private static final int[] iconIds = {R.drawable.incall_hold, R.drawable.incall_keypad,
            R.drawable.incall_add, R.drawable.incall_attend,
            R.drawable.incall_blind, R.drawable.incall_record};

    private static final int[] activeIconIds = {R.drawable.incall_hold_on, R.drawable.incall_keypad_on,
            R.drawable.incall_add_on, R.drawable.incall_attend_on,
            R.drawable.incall_blind_on, R.drawable.incall_record_on};

    private static final int[] labelIds = {R.string.call_hold, R.string.public_dialpad, R.string.call_add,
            R.string.call_tansfer_attended, R.string.call_tansfer_blind, R.string.record_record};

    private Activity activity;
    private View rootView;
    private InCallButtonAdapter adapter;

    private GridView buttonGrid;
    private ArrayList<InCallBtnModel> buttons = null;

    public InCallButtonPanel(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initButtons();
    }

    /**
     * Goes through setButtonEnabled, so besides changing enabled it also clears every pressed
     * flag.
     */
    private void setAllEnabled(boolean enabled) {
        for (int i = 0; i < buttons.size(); i++) {
            setButtonEnabled(enabled, i);
        }
    }

    private void pressButton(int index) {
        adapter.getItem(index).setPressed(true);
    }

    /**
     * The loop bound of 6 must match the length of the three arrays. The lookup needs the view
     * passed to the constructor to contain incall_btn_gv.
     */
    private void initButtons() {
        buttonGrid = rootView.findViewById(R.id.incall_btn_gv);
        buttons = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            InCallBtnModel model = new InCallBtnModel(iconIds[i], activeIconIds[i], labelIds[i]);
            buttons.add(model);
        }
        adapter = new InCallButtonAdapter(activity, buttons);
        buttonGrid.setAdapter(adapter);
    }

    /**
     * Turns off indexes 3, 4 and 5 and clears their pressed flags; for multiparty calls the record
     * button at 5 may be enabled again further down in updateButtons.
     */
    private void disableTransferButtons() {
        setButtonEnabled(false, 3);
        setButtonEnabled(false, 4);
        setButtonEnabled(false, 5);
    }

    public void updateButtons(InCallModel model) {
        // Baseline reset: all buttons are enabled and unpressed, so state left from the previous
        // update is dropped before the rules below disable or press buttons.
        setAllEnabled(true);
        if (!InCallManager.getInstance().supportsMultiCall()) {
            setButtonEnabled(false, 2);
        }
        if (model.isMultiparty()) {
            disableTransferButtons();
            if (InCallManager.getInstance().isMaxCallCount()) {
                setButtonEnabled(false, 2);
            }
            // Before the conference is really answered, add stays off while more than one call
            // exists and hold shows pressed from the current call; once answered, hold shows
            // pressed only when all members are held.
            if (!model.isRealAnswer()) {
                if (InCallManager.getInstance().getCallCount() > 1) {
                    setButtonEnabled(false, 2);
                }
                if (model.isHold()) {
                    pressButton(0);
                }
            } else if (InCallManager.getInstance().isHoldingAll()) {
                pressButton(0);
            }
            if (LoginManager.isPSeriesLogin()) {
                if (InCallManager.getInstance().isRecordingList(InCallManager.getInstance().getInCallModels())) {
                    setRecordingActive();
                }
                // The keep-pressed variants let a press set just above by setRecordingActive
                // survive the change of enabled state.
                if (InCallManager.getInstance().isRecordDisabled() || !InCallManager.getInstance().canRecord()) {
                    disableButtonKeepPressed(5);
                } else {
                    enableButtonKeepPressed(5);
                }
            }
        } else {
            if (model.isHold()) {
                pressButton(0);
            }
            if (model.isRecord()) {
                pressButton(5);
            }
            if (LoginManager.isPSeriesLogin()) {
                if (InCallManager.getInstance().isRecordDisabled() || !model.isRecordAble()) {
                    disableButtonKeepPressed(5);
                } else {
                    enableButtonKeepPressed(5);
                }
            }
            if (InCallManager.getInstance().isRecordingActive()) {
                setButtonEnabled(false, 2);
            }
        }
        notifyAdapter();
    }

    public void disableAllButtons() {
        setAllEnabled(false);
        notifyAdapter();
    }

    public void setRecordingActive() {
        setButtonEnabled(true, 5);
        pressButton(5);
        notifyAdapter();
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Enabling or disabling always unpresses the button; callers that must keep the pressed look
     * use disableButtonKeepPressed or enableButtonKeepPressed instead.
     */
    private void setButtonEnabled(boolean enabled, int index) {
        adapter.getItem(index).setEnabled(enabled);
        adapter.getItem(index).setPressed(false);
    }

    private void disableButtonKeepPressed(int index) {
        boolean pressed = adapter.getItem(index).isPressed();
        adapter.getItem(index).setEnabled(false);
        adapter.getItem(index).setPressed(pressed);
    }

    /**
     * Only the keypad stays usable here. When LoginManager.isPSeriesLogin() is true, record is
     * also shown pressed if the call is recording and is enabled only if recording is allowed.
     */
    public void updateForSingleCall(InCallModel model) {
        setAllEnabled(false);
        setButtonEnabled(true, 1);
        if (LoginManager.isPSeriesLogin()) {
            if (model.isRecord()) {
                pressButton(5);
            }
            if (InCallManager.getInstance().isRecordDisabled() || !model.isRecordAble()) {
                disableButtonKeepPressed(5);
            } else {
                enableButtonKeepPressed(5);
            }
        }
        notifyAdapter();
    }

    public GridView getButtonGrid() {
        return buttonGrid;
    }

    private void enableButtonKeepPressed(int index) {
        boolean pressed = adapter.getItem(index).isPressed();
        adapter.getItem(index).setEnabled(true);
        adapter.getItem(index).setPressed(pressed);
    }

    public ArrayList<InCallBtnModel> getButtons() {
        return buttons;
    }
}
