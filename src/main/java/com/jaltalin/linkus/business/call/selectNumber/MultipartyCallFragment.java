/*
 * Dial-pad screen for adding a party to a multiparty call, built on the same layout as the
 * transfer screen. findView binds the views, applies a blurred background when a "number" argument
 * is given, disables the dial button and wires the listeners. A tap dials through
 * InCallManager.makeMultipartyCall. A long press first checks AppHelper.hasExtension and sends the
 * number through the prefix dialog when that check fails. The back button posts a sticky
 * ActivityResultData(1, 0, null) event and then pops the back stack.
 */
package com.jaltalin.linkus.business.call.selectNumber;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.call.InCallRelatedFragment;
import com.jaltalin.linkus.libs.widget.Dialpad.DialPadLayout;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.dialer.BlurBitmapHelper;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.holder.ActivityResultData;

import org.greenrobot.eventbus.EventBus;

public class MultipartyCallFragment extends InCallRelatedFragment {
    private LinearLayout backLayout;
    private DialPadLayout dialPad;
    private TextView historyContainer = null;
    private TextView contactContainer = null;
    private ImageView dialButton = null;
    private String inputNumber = "";

    public MultipartyCallFragment() {
        super(R.layout.fragment_incall_transfer);
    }

    @Override
    public void findView(View rootView) {
        super.findView(rootView);
        backLayout = rootView.findViewById(R.id.back_layout);
        dialPad = rootView.findViewById(R.id.dial_pad_layout);
        historyContainer = rootView.findViewById(R.id.incall_history_container);
        contactContainer = rootView.findViewById(R.id.incall_contact_container);
        dialButton = rootView.findViewById(R.id.incall_dial_iv);
        ConstraintLayout fragmentRoot = rootView.findViewById(R.id.calltransfer_fl_root);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String number = bundle.getString("number");
            if (!TextUtils.isEmpty(number)) {
                BlurBitmapHelper.setBlurredBackground(fragmentRoot, getContext(), AppHelper.getBlurredPhotoJson(number));
            }
        }
        setDialEnabled(false);
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarShow(false);
    }

    public void setListener() {
        // The event is posted before the pop, and only from this button; leaving the screen any
        // other way posts nothing.
        backLayout.setOnClickListener(v -> {
            postMultipartyEvent();
            activity.getSupportFragmentManager().popBackStack();
        });
        dialPad.setDialPadCallBack(new DialPadLayout.DialPadCallBack() {
            @Override
            public void onInputChanged(String number) {
                // The dial button is enabled exactly while the dial pad holds input.
                if (TextUtils.isEmpty(number)) {
                    setDialEnabled(false);
                } else {
                    setDialEnabled(true);
                }
            }
        });
        // Passes -1 as the "type" argument, where the transfer screen passes its transferType.
        historyContainer.setOnClickListener(v -> openFragment(new InCallHistoryFragment(), -1));
        contactContainer.setOnClickListener(v -> openFragment(new InCallContactFragment(), -1));
        dialButton.setOnClickListener(v -> {
            inputNumber = dialPad.getInputNumber();
            InCallManager.getInstance().makeMultipartyCall(inputNumber, "", "", activity);
        });
        dialButton.setOnLongClickListener(v -> {
            inputNumber = dialPad.getInputNumber();
            if (!AppHelper.hasExtension(inputNumber)) {
                // The boolean here is always true, unlike the transfer screen, which passes true
                // only for transferType 0.
                CallDialogHelper.showPrefixDialog(activity, inputNumber, true);
            } else {
                InCallManager.getInstance().makeMultipartyCall(inputNumber, "", "", activity);
            }
            return true;
        });
    }

    /**
     * The opened screen replaces call_container and is added to the back stack, so its own back
     * action returns to this dial pad.
     */
    private void openFragment(Fragment fragment, int transtype) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", transtype);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.call_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void postMultipartyEvent() {
        // Sticky, so EventBus keeps the latest event of this type and hands it to subscribers that
        // register later.
        EventBus.getDefault().postSticky(new ActivityResultData(1, 0, null));
    }

    public void setDialEnabled(boolean enable) {
        dialButton.setEnabled(enable);
        dialButton.setAlpha(enable ? 1.0f : 0.5f);
    }
}
