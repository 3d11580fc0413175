package com.jaltalin.linkus.business.call;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.widget.Dialpad.DialPadLayout;

/**
 * The keypad opened from the in-call screen (arguments: "from" the call id, "number" the party).
 * It shows the party and the keys typed; back returns to the call. The native layer declares no
 * DTMF call, so the keys are not sent to the call.
 */
public class InCallSignatureFragment extends BaseFragment {

    private DialPadLayout dialPad;

    public InCallSignatureFragment() {
        super(R.layout.fragment_incall_signature);
    }

    @Override
    public void findView(View view) {
        dialPad = view.findViewById(R.id.dial_pad_layout);
        TextView numberText = view.findViewById(R.id.signature_number_tv);
        Bundle arguments = getArguments();
        if (arguments != null) {
            numberText.setText(arguments.getString("number"));
        }
        view.findViewById(R.id.back_layout).setOnClickListener(v -> activity.getSupportFragmentManager().popBackStack());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialPad != null) {
            dialPad.release();
        }
    }
}
